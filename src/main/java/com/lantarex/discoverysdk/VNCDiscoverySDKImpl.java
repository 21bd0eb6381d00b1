/*
 * Loads the native libraries and keeps SDK state: log listeners with their levels, the discoverers
 * created, and the device decision maker. The most verbose level that any listener wants is kept
 * as a maximum and passed to native code once the SDK is initialized; each log message is then
 * filtered per listener. Device arrival goes through chooseDiscovererForDevice, which either
 * defers to the decision maker or offers the device to the first requester, and the offer goes
 * back to native code by handle.
 */
package com.lantarex.discoverysdk;

import java.util.HashMap;
import java.util.LinkedList;

class VNCDiscoverySDKImpl {

    public boolean initSDK(VNCDiscoverySDKLogListener listener, int maxLogSeverity) {
        // mLoaded is static, so the libraries are loaded at most once per process, even when
        // VNCDiscoverySDK creates a new instance.
        if (!mLoaded) {
            mLoaded = true;
            System.loadLibrary("vncdiscoverysdk");
            System.loadLibrary("vncdiscoveryjni");
        }

        // The listener is registered before native init, and setLogListener passes the level only
        // when already initialized, so the first pass happens after init below.
        setLogListener(listener, maxLogSeverity);
        boolean fSuccess = nativeInitSDK(VNCDeviceImpl.class, VNCDiscovererRequestingAccessImpl.class);

        if (!fSuccess) {
            // clear initialisation
            mLogListeners.clear();
            mMaxLogSeverity = -1;
        } else {
            if (!mInitialized) {
                nativeSetLoggingSeverity(mMaxLogSeverity);
            }
            nativeSetCallbackObject(this);
        }
        mInitialized = fSuccess;
        return mInitialized;
    }

    public synchronized boolean destroySDK(VNCDiscoverySDKLogListener listener) {
        // On failure only this listener is dropped and the SDK stays initialized, which matches
        // VNCDiscoverySDK keeping its reference.
        if (nativeDestroySDK()) {
            mLogListeners.clear();
            mMaxLogSeverity = -1;
            mInitialized = false;
            return true;
        } else {
            // Try to remove only the specified listener
            removeLogListener(listener);
            mInitialized = true;
            return false;
        }
    }

    public void setLogListener(VNCDiscoverySDKLogListener listener, int interestLevel) {
        // A null listener is ignored. Adding a listener again replaces its level, but the maximum
        // only grows here: lowering a listener from 100 to 10 leaves the maximum at 100.
        if (listener != null) {
            mLogListeners.put(listener, new Integer(interestLevel));
            if (interestLevel > mMaxLogSeverity) {
                mMaxLogSeverity = interestLevel;
                if (mInitialized) {
                    nativeSetLoggingSeverity(mMaxLogSeverity);
                }
            }
        }
    }

    public void removeLogListener(VNCDiscoverySDKLogListener listener) {
        if (listener != null) {
            Integer oldLevel = mLogListeners.get(listener);
            mLogListeners.remove(listener);

            // If no more listeners remain which are interested in observing
            // messages of this level reduce the most verbose setting as
            // appropriate.
            if (oldLevel != null &&
                oldLevel.intValue() == mMaxLogSeverity &&
                !mLogListeners.containsValue(oldLevel)) {
                // Recomputes the maximum from the remaining listeners, or -1 if none remain; with
                // levels 10 and 100, removing the 100 listener gives 10.
                mMaxLogSeverity = -1;
                for (Integer level : mLogListeners.values()) {
                    if (level != null &&
                        level.intValue() > mMaxLogSeverity) {
                        mMaxLogSeverity = level;
                    }
                }
                if (mInitialized) {
                    nativeSetLoggingSeverity(mMaxLogSeverity);
                }
            }
        }
    }

    public VNCDiscoverer createDiscoverer(String type, String filename,
                                          VNCDiscovererListener discovererListener)
            throws VNCDiscoverySDKException {
        if (!mInitialized) {
            throw new VNCDiscoverySDKException(VNCDiscoverySDKError.NOT_INITIALIZED);
        }
        long discoverer = nativeCreateDiscoverer(type, filename);
        // A zero handle means native creation failed.
        if (discoverer == 0) {
            throw new VNCDiscoverySDKException(VNCDiscoverySDKError.DISCOVERER_NOT_LOADED);
        }
        VNCDiscovererImpl d = new VNCDiscovererImpl(discoverer);
        // Registering the discoverer lets getDiscoverer resolve it from its SDK-side handle when
        // access requests arrive.
        addDiscoverer(d);
        // setListener ignores the call if the handle is already zero.
        d.setListener(discovererListener);
        return d;
    }

    /*
     * Installs a device decision maker.
     *
     * The device decision maker is used to decide which discoverer a
     * newly-discovered device should go to.
     *
     * You can set this to null if you want to use the default behaviour,
     * which offers the device to the first requesting discoverer.
     */
    public void setDeviceDecisionMaker(VNCDeviceDecisionMaker newDecisionMaker) {
        mDeviceDecisionMaker = newDecisionMaker;
    }

    public VNCDeviceDecisionMaker getDeviceDecisionMaker() {
        return mDeviceDecisionMaker;
    }

    public void offerDeviceToDiscoverer(VNCDevice device,
                                        VNCDiscoverer discoverer) {
        // Both arguments must be the package's own implementations, or the casts throw
        // ClassCastException; a null discoverer sends handle 0.
        if (discoverer != null) {
            nativeOfferDeviceToDiscoverer(((VNCDeviceImpl)device).deviceObject(),
                                          ((VNCDiscovererImpl)discoverer).discovererObject());
        } else {
            nativeOfferDeviceToDiscoverer(((VNCDeviceImpl)device).deviceObject(),
                                          0);
        }
    }

    public void logCallback(String severity, int interestLevel, String msg) {
        // Report the log message to all listeners who are interested in observing
        // messages of this level.
        for (VNCDiscoverySDKLogListener listener : mLogListeners.keySet()) {
            // A listener gets a message when its level is at least the message's level; with
            // listeners at 10 and 100, a message at 30 reaches only the 100 one.
            Integer level = mLogListeners.get(listener);
            if (level != null &&
                level.intValue() >= interestLevel) {
                listener.log(severity, interestLevel, msg);
            }
        }
    }

    public void chooseDiscovererForDevice(
            VNCDevice device,
            VNCDiscovererRequestingAccess[] discoverersRequestingAccess) {
        // If any requesting discoverer is unknown to this SDK, then just return
        for (VNCDiscovererRequestingAccess accesssor : discoverersRequestingAccess) {
            // getDiscoverer is null for any discoverer not in the registry, so one unknown
            // requester cancels the choice for all of them.
            if (accesssor.getDiscoverer() == null) {
                return;
            }
        }

        // An empty array offers the device to no one and makes no native call.
        if (discoverersRequestingAccess.length != 0) {
            VNCDeviceDecisionMaker decisionMaker = getDeviceDecisionMaker();
            if (decisionMaker != null) {
                decisionMaker.chooseDiscovererForDevice(device, discoverersRequestingAccess);
            } else {
                // By default the first requester wins; the offer goes through VNCDiscoverySDK, so
                // it takes the request lock and checks the SDK again.
                VNCDiscoverySDK.offerDeviceToDiscoverer(device, discoverersRequestingAccess[0].getDiscoverer());
            }
        }
    }
    
    public void cancelDeviceChoice(VNCDevice device) {
        // Without a decision maker there is nothing to cancel.
        VNCDeviceDecisionMaker decisionMaker = getDeviceDecisionMaker();
        if (decisionMaker != null) {
            decisionMaker.cancelDeviceChoice(device);
        }
    }

    void addDiscoverer(VNCDiscovererImpl discoverer) {
        synchronized(mDiscoverers){
            // The identity check keeps each instance listed only once.
            for (VNCDiscovererImpl disc : mDiscoverers) {
                if (disc == discoverer)
                    return;
            }
            mDiscoverers.add(discoverer);
        }
    }

    void removeDiscoverer(VNCDiscovererImpl discoverer){
        synchronized(mDiscoverers){
            mDiscoverers.remove(discoverer);
        }
    }

    VNCDiscovererImpl getDiscoverer(long discoverer){
        synchronized(mDiscoverers){
            for(VNCDiscovererImpl disc: mDiscoverers){
                // Matches the SDK-side handle from discovererObject, not the handle used for
                // native calls.
                if(disc.discovererObject() == discoverer){
                    return disc;
                }
            }
            return null;
        }
    }

    private static native boolean nativeInitSDK(Class deviceClass, Class discovererDeviceAccessClass);
    private static native boolean nativeDestroySDK();
    private static native void nativeSetCallbackObject(Object imp);
    private static native void nativeSetLoggingSeverity(int logSeverity);
    private static native long nativeCreateDiscoverer(String type, String filename);
    private static native void nativeOfferDeviceToDiscoverer(long device, long discoverer);

    private static boolean mLoaded = false;
    private boolean mInitialized = false;
    /**
     * -1 means no listener level; otherwise this is the highest registered level.
     */
    private int mMaxLogSeverity = -1;
    private HashMap<VNCDiscoverySDKLogListener, Integer> mLogListeners = new HashMap<VNCDiscoverySDKLogListener, Integer>();
    private LinkedList<VNCDiscovererImpl> mDiscoverers = new LinkedList<VNCDiscovererImpl>();
    private VNCDeviceDecisionMaker mDeviceDecisionMaker = null;
}
