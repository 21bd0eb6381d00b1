/*
 * Wraps a native entity handle for Java callers. Each request is bracketed by the manager's
 * requestStarted/requestFinished pair and then passed to a native method. fetchValue and postValue
 * record each returned request ID with its delegate, so the matching callback can find that
 * delegate and remove it. The blocking methods check and prepare while holding the object lock,
 * then make the native call without it, so other synchronized methods, callbacks included, are not
 * held up. They then take the lock again to finish. A handle of 0 marks the entity as gone;
 * disappearedCallback sets it, and most entry points then return early.
 */
package com.lantarex.discoverysdk;

import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

class VNCEntityImpl implements VNCEntity
{
    private VNCEntityManager mManager;
    /**
     * Native handle given to every native call; once disappearedCallback sets it to 0,
     * requestStarted returns false, so no further native request is made.
     */
    private long mObject;
    private LinkedList<VNCEntityListener> mListeners;
    /**
     * Request ID to delegate; an entry leaves when its callback arrives, through cancelRequests,
     * or when the entity disappears.
     */
    private HashMap<Integer, VNCEntityValueListener> mOutstandingRequests;

    protected VNCEntityImpl(VNCEntityManager manager, long object)
    {
        mListeners = new LinkedList<VNCEntityListener>();
        mOutstandingRequests = new HashMap<Integer, VNCEntityValueListener>();
        mManager = manager;
        mObject = object;
        nativeSetCallbackObject(this, mObject);
    }

    public synchronized VNCDiscoverer getDiscoverer()
    {
        if (mObject == 0) {
            return null;
        }

        return mManager.getDiscoverer();
    }

    public synchronized void addListener(VNCEntityListener listener)
    {
        if (mObject == 0) {
            return;
        }

        // Make sure there aren't any duplicate listeners
        Iterator it = mListeners.iterator();
        // Compares by identity, so the same instance is never added twice, but an equal() distinct
        // instance is; removeListener, by contrast, uses List.remove, which matches by equals().
        while (it.hasNext()) {
            if (it.next() == listener) {
                return;
            }
        }

        mListeners.add(listener);
    }

    public synchronized void removeListener(VNCEntityListener listener)
    {
        if (mObject == 0) {
            return;
        }

        mListeners.remove(listener);
    }

    /**
     * Collection.remove on the values view drops one matching entry per call and returns true
     * while one was found, so the loop clears every request of this listener; their later
     * callbacks find no delegate and call nothing.
     */
    public synchronized void cancelRequests(VNCEntityValueListener listener)
    {
        // Remove all outstanding requests registered for this listener.
        if (mObject == 0) {
            return;
        }

        while (mOutstandingRequests.values().remove(listener));
    }

    public Pair<String, String>[] getViewerParameters() throws VNCDiscoverySDKException
    {
        // synchronized as we operate with objects in listeners list or manager
        synchronized (this) {
            // Checking and preparing under one lock keeps disappearedCallback from clearing the
            // handle between the check and nativePrepareBlockingRequest.
            if (!requestStarted()) {
                throw new VNCDiscoverySDKException(7);
            }
            nativePrepareBlockingRequest(mObject);
        }
        // blocking but not synchronized
        try {
            // The finally block balances the successful requestStarted even when the native call
            // throws.
            return nativeGetViewerParameters(mObject);
        }
        finally {
            synchronized (this) {
                requestFinished();
            }
        }
    }

    public synchronized int fetchValue(VNCEntityValueListener delegate,
                                       String key,
                                       int timeoutSecs)
    {
        if (!requestStarted()) {
            return -1;
        }

        // requestFinished follows at once because this call only issues the request; the reply is
        // matched later by its ID in fetchValueCallback.
        int requestID = nativeFetchValue(mObject, key, timeoutSecs);
        requestFinished();

        // -1 means nothing was issued, so nothing is recorded and the caller sees the same -1 as a
        // refused start. Example: ID 5 stores 5 -> delegate, and fetchValueCallback(5, ...)
        // removes it and calls the delegate once.
        if (requestID != -1) {
            mOutstandingRequests.put(new Integer(requestID), delegate);
        }

        return requestID;
    }

    public String fetchValueBlocking(String key, int timeoutSecs) throws VNCDiscoverySDKException
    {
        // synchronized as we operate with objects in listeners list or manager
        synchronized (this) {
            if (!requestStarted()) {
                throw new VNCDiscoverySDKException(7);
            }
            nativePrepareBlockingRequest(mObject);
        }
        // blocking but not synchronized
        try {
            return nativeFetchValueBlocking(mObject, key, timeoutSecs);
        }
        finally {
            synchronized (this) {
                requestFinished();
            }
        }
    }

    /**
     * Returns null without any native call when requestStarted fails.
     */
    public byte[] getBinaryData(String key)
    {
        // synchronized as we operate with objects in listeners list or manager
        synchronized (this) {
            if (!requestStarted()) {
                return null;
            }
            nativePrepareBlockingRequest(mObject);
        }
        // blocking but not synchronized
        byte[] binaryData = nativeGetBinaryData(mObject, key);

        synchronized (this) {
            requestFinished();
        }

        return binaryData;
    }

    public synchronized int postValue(VNCEntityValueListener delegate,
                                      String key, String value,
                                      int timeoutSecs)
    {
        if (!requestStarted()) {
            return -1;
        }

        // Same bookkeeping as fetchValue: only an ID other than -1 is recorded.
        int requestID = nativePostValue(mObject, key, value, timeoutSecs);
        requestFinished();

        if (requestID != -1) {
            mOutstandingRequests.put(new Integer(requestID), delegate);
        }

        return requestID;
    }

    public void postValueBlocking(String key, String value, int timeoutSecs)
        throws VNCDiscoverySDKException
    {
        // synchronized as we operate with objects in listeners list or manager
        synchronized (this) {
            if (!requestStarted()) {
                throw new VNCDiscoverySDKException(7);
            }
            nativePrepareBlockingRequest(mObject);
        }
        // blocking but not synchronized
        try {
            nativePostValueBlocking(mObject, key, value, timeoutSecs);
        }
        finally {
            synchronized (this) {
                requestFinished();
            }
        }
    }

    public synchronized void changedCallback(String key)
    {
        // Iterates a copy, so a listener may add or remove listeners from changed() without a
        // ConcurrentModificationException; the lock is reentrant, so such calls from this thread
        // proceed.
        Iterator it = new LinkedList<VNCEntityListener>(mListeners).iterator();
        VNCEntityListener listener;
        while (it.hasNext()) {
            listener = (VNCEntityListener)it.next();
            listener.changed(this, key);
        }
    }

    public synchronized void disappearedCallback()
    {
        // Cleared before notifying, so addListener or removeListener called from disappeared()
        // returns early and cannot alter mListeners during the uncopied loop below.
        mObject = 0;

        Iterator it = mListeners.iterator();
        VNCEntityListener listener;
        while (it.hasNext()) {
            listener = (VNCEntityListener)it.next();

            listener.disappeared(this);
        }

        mListeners.clear();
        // Pending requests are dropped without calling their delegates.
        mOutstandingRequests.clear();

        mManager.removeEntity(this);
    }

    public synchronized void fetchValueCallback(int requestID, String key,
                                                int error, String value)
    {
        VNCEntityValueListener listener = getListenerForRequest(requestID);
        if (listener != null) {
            listener.fetchValueResponse(this, requestID, key, error, value);
        }
    }

    public synchronized void postValueCallback(int requestID, String key,
                                               String value, int error)
    {
        VNCEntityValueListener listener = getListenerForRequest(requestID);
        if (listener != null) {
            listener.postValueOutcome(this, requestID, key, value, error);
        }
    }

    private VNCEntityValueListener getListenerForRequest(int requestID)
    {
        // Lookup and removal together mean each request ID reaches its delegate at most once; an
        // unknown or cancelled ID yields null and the callback is ignored.
        VNCEntityValueListener listener =
            (VNCEntityValueListener)mOutstandingRequests.get(new Integer(requestID));
        if (listener != null) {
            mOutstandingRequests.remove(new Integer(requestID));
        }
        return listener;
    }

    /**
     * Not synchronized itself; every caller here already holds the lock. A gone entity returns
     * false without asking the manager, so no requestFinished is owed then.
     */
    public boolean requestStarted()
    {
        if (mObject == 0) {
            return false;
        }
    
        return mManager.requestStarted();
    }

    /**
     * Pairs with a requestStarted that returned true; it does not check the handle, so it still
     * reaches the manager if the entity disappeared during a blocking call.
     */
    public void requestFinished()
    {
        mManager.requestFinished();
    }

    static private native void nativeSetCallbackObject(Object callbackObject,
                                                       long object);

    static private native Pair<String, String>[] nativeGetViewerParameters(long object);

    static private final native byte[] nativeGetBinaryData(long object, String key);

    static private native int nativeFetchValue(long object, String key,
                                               int timeoutSecs);

    static private native String nativeFetchValueBlocking(long object, String key,
                                                          int timeoutSecs);

    static private native int nativePostValue(long object, String key,
                                              String value, int timeoutSecs);
    static private native void nativePostValueBlocking(long object, String key,
                                                       String value,
                                                       int timeoutSecs);

    static private native void nativePrepareBlockingRequest(long object);
}
