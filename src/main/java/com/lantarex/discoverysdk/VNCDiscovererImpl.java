/*
 * Wraps a native discoverer handle and passes its start, stop, status and entity events to a
 * VNCDiscovererListener. Two handles are kept: the one passed in, used for every native call, and
 * an SDK-side one from nativeGetSdkObject, which VNCDiscoverySDKImpl matches when it looks
 * discoverers up. Each public call and each event entry point first checks that the handle is
 * non-zero and registers a request with VNCDiscoverySDK, so the SDK is not destroyed during the
 * call. Events also raise a local counter, and destroy waits for it before it zeroes the handle.
 */
package com.lantarex.discoverysdk;

import java.util.LinkedList;

class VNCDiscovererImpl implements VNCDiscoverer, VNCEntityManager {

    protected VNCDiscovererImpl(long object) {
        mEntities = new LinkedList<VNCEntityImpl>();
        mRequests = 0;

        mObject = object;
        mSdkDiscoverer = nativeGetSdkObject(this, object);
        nativeSetCallbackObject(this, object);
    }

    long discovererObject() {
        return mSdkDiscoverer;
    }

    public void destroy() {
        long dac;

        synchronized (this){
            if (mObject == 0) {
                return;
            }

            boolean interrupted = false;
            // Waits for event entry points that are still between requestStarted and
            // requestFinished; the notify in requestFinished wakes this loop.
            while (mRequests > 0) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            // An interrupt is recorded and set again afterwards rather than ending the wait, so
            // the handle is never freed while an event is running.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            // Counts destroy itself as an SDK request; if no SDK exists, the handle is left
            // untouched and the method returns.
            if (!VNCDiscoverySDK.requestStarted()) {
                return;
            }

            // Zeroing the handle under the lock makes every later call and event see a destroyed
            // discoverer, so nativeDestroy runs at most once.
            dac = mObject;
            mObject = 0;
        }

        // After this, looking up the SDK-side handle no longer finds this object.
        VNCDiscoverySDK.removeDiscoverer(this);

        nativeDestroy(dac);
        VNCDiscoverySDK.requestFinished();

        mEntities.clear();
    }

    public synchronized void setListener(VNCDiscovererListener listener) {
        if (mObject == 0) {
            return;
        }
        mListener = listener;
    }

    public synchronized void setProperty(String property, String value)throws VNCDiscoverySDKException {
        // If this check fails, no request is open; once it passes, finally releases the request
        // even when the native call throws.
        if (mObject == 0 || !VNCDiscoverySDK.requestStarted()) {
            throw new VNCDiscoverySDKException(VNCDiscoverySDKError.NOT_INITIALIZED);
        }
        try {
            nativeSetProperty(mObject, property, value);
        } finally {
            VNCDiscoverySDK.requestFinished();
        }
    }

    public synchronized String getProperty(String property)throws VNCDiscoverySDKException {
        if (mObject == 0 || !VNCDiscoverySDK.requestStarted()) {
            throw new VNCDiscoverySDKException(VNCDiscoverySDKError.NOT_INITIALIZED);
        }
        try {
            return nativeGetProperty(mObject, property);
        } finally {
            VNCDiscoverySDK.requestFinished();
        }
    }

    public synchronized void start() {
        if (mObject != 0 && VNCDiscoverySDK.requestStarted()) {
            nativeStart(mObject);
            VNCDiscoverySDK.requestFinished();
        }
    }

    public synchronized void stop() {
        if (mObject != 0 && VNCDiscoverySDK.requestStarted()) {
             nativeStop(mObject);
             VNCDiscoverySDK.requestFinished();
        }
    }

    public synchronized int getStatus() {
        if (mObject == 0 || !VNCDiscoverySDK.requestStarted()) {
            // -1 is the same value as VNCDiscovererStatus.DESTROYED.
            return -1;
        }
        int st = nativeGetStatus(mObject);
        VNCDiscoverySDK.requestFinished();
        return st;
    }

    public synchronized String getType() {
        if (mObject == 0 || !VNCDiscoverySDK.requestStarted()) {
            return null;
        }
        String type = nativeGetType(mObject);
        VNCDiscoverySDK.requestFinished();
        return type;
    }

    public void removeEntity(VNCEntityImpl entity){
        mEntities.remove(entity);
    }

    public VNCDiscoverer getDiscoverer() {
        return this;
    }

    public boolean requestStarted() {
        // Quick exit without the lock for a destroyed discoverer; the check is repeated under the
        // lock, which destroy holds while it changes the handle.
        if (mObject == 0) {
            return false;
        }
        synchronized (this) {
            if (mObject == 0 || !VNCDiscoverySDK.requestStarted()) {
                return false;
            }
            // Each true return must be matched by requestFinished, which releases both this
            // counter and the SDK count.
            mRequests++;
            return true;
        }
    }

    public synchronized void requestFinished() {
        mRequests--;
        // Wakes destroy if it is waiting for mRequests to reach zero.
        this.notify();
        VNCDiscoverySDK.requestFinished();
    }

    public void startedCallback(int status) {
        if (requestStarted()) {
            if (mListener != null){
                mListener.started(this, status);
            }
            requestFinished();
        }
    }

    public void stoppedCallback(int status) {
        if (requestStarted()) {
            if (mListener != null){
                mListener.stopped(this, status);
            }
            requestFinished();
        }
    }

    public void entityAppearedCallback(long entity) {
        if (requestStarted()) {
            // The new entity stays in mEntities until removeEntity removes it or destroy clears
            // the list.
            VNCEntityImpl entityObj = new VNCEntityImpl(this, entity);
            mEntities.add(entityObj);
            if (mListener != null){
                mListener.entityAppeared(this, entityObj);
            }
            requestFinished();
        }
    }

    public void statusUpdateCallback(int status) {
        if (requestStarted()) {
            if (mListener != null) {
                mListener.statusUpdate(this, status);
            }
            requestFinished();
        }
    }

    private static native long nativeGetSdkObject(Object imp, long discoverer);
    private static native void nativeSetCallbackObject(Object imp, long discoverer);
    private static native void nativeDestroy(long discoverer);
    private static native void nativeSetProperty(long discoverer, String name, String value);
    private static native String nativeGetProperty(long discoverer, String name);
    private static native void nativeStart(long discoverer);
    private static native void nativeStop(long discoverer);
    private static native String nativeGetType(long discoverer);
    private static native int nativeGetStatus(long discoverer);

    private long mObject;
    private long mSdkDiscoverer;

    private VNCDiscovererListener mListener;
    private LinkedList<VNCEntityImpl> mEntities;
    private int mRequests;
}
