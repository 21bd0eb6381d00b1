/*
 * Static entry point that owns the single VNCDiscoverySDKImpl and a request counter.
 * mRequestManager serves both as the lock for the SDK reference and as the counter: wrappers
 * bracket native work with requestStarted and requestFinished, and destroySDK waits until the
 * count is zero before tearing down. mSdk is null before initSDK succeeds and after destroySDK
 * succeeds; calls then do nothing, return null or report NOT_INITIALIZED.
 */
package com.lantarex.discoverysdk;

public class VNCDiscoverySDK {

    public static boolean initSDK(VNCDiscoverySDKLogListener logListener, int maxLogSeverity) {
        synchronized(mRequestManager) {
            if (mSdk == null) {
                mSdk = new VNCDiscoverySDKImpl();
            }
            // A failed init discards the instance, so a later initSDK starts with a fresh one.
            if (!mSdk.initSDK(logListener, maxLogSeverity)) {
                mSdk = null;
                return false;
            }
            return true;
        }
    }

    public static void destroySDK(VNCDiscoverySDKLogListener logListener) {
        synchronized(mRequestManager) {
            boolean interrupted = false;
            // requestFinished notifies the manager, so this loop wakes each time a request ends.
            while (mRequestManager.requestsActive()) {
                try {
                    mRequestManager.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (mSdk != null) {
                // If native teardown refuses, mSdk is kept and the SDK stays usable.
                if (mSdk.destroySDK(logListener))
                    mSdk = null;
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static VNCDiscoverer createDiscoverer(
            String type, String filename, VNCDiscovererListener discovererListener)
        throws VNCDiscoverySDKException {
        synchronized(mRequestManager) {
            if (mSdk == null)
                throw new VNCDiscoverySDKException(VNCDiscoverySDKError.NOT_INITIALIZED);
            return mSdk.createDiscoverer(type, filename, discovererListener);
        }
    }

    public static void setDeviceDecisionMaker(VNCDeviceDecisionMaker newDecisionMaker) {
        // Reads the field once, so the null check and the call use the same instance without
        // taking the lock.
        VNCDiscoverySDKImpl sdk = mSdk;
        if (sdk != null) {
            sdk.setDeviceDecisionMaker(newDecisionMaker);
        }
    }

    public static VNCDeviceDecisionMaker getDeviceDecisionMaker() {
        VNCDiscoverySDKImpl sdk = mSdk;
        return (sdk == null) ? null : sdk.getDeviceDecisionMaker();
    }

    /*
     * If discoverer is non-null, the device is offered to it for connecting.
     * If discoverer is null, the device is offered to no discoverer.
     */
    public static void offerDeviceToDiscoverer(VNCDevice device,
                                               VNCDiscoverer discoverer) {
        synchronized(mRequestManager) {
            if (mSdk != null) {
                mSdk.offerDeviceToDiscoverer(device, discoverer);
            }
        }
    }

    static boolean requestStarted() {
        synchronized(mRequestManager) {
            // False tells callers to skip the native work and not to call requestFinished.
            if (mSdk == null) {
                return false;
            }
            mRequestManager.requestStarted();
            return true;
        }
    }

    static void requestFinished() {
        synchronized(mRequestManager) {
            mRequestManager.requestFinished();
        }
    }

    static void removeDiscoverer(VNCDiscovererImpl discoverer){
        VNCDiscoverySDKImpl sdk = mSdk;
        if (sdk != null) {
            sdk.removeDiscoverer(discoverer);
        }
    }

    static VNCDiscovererImpl getDiscoverer(long discoverer){
        VNCDiscoverySDKImpl sdk = mSdk;
        return (sdk == null) ? null : sdk.getDiscoverer(discoverer);
    }

    private static VNCDiscoverySDKImpl mSdk = null;
    private static class RequestManager {

        void requestStarted() {
            ++mRequestCount;
        }

        void requestFinished() {
            --mRequestCount;
            // notify needs the manager's monitor, which VNCDiscoverySDK.requestFinished holds when
            // it calls this.
            notify();
        }

        boolean requestsActive() {
            return mRequestCount > 0;
        }
        private int mRequestCount = 0;
    }

    private static RequestManager mRequestManager = new RequestManager();

}
