/*
 * Carries one discoverer's request for a device. The interest level and the two description
 * strings are stored as given, and the native discoverer handle is resolved to its Java wrapper
 * through VNCDiscoverySDK.
 */
package com.lantarex.discoverysdk;

public class VNCDiscovererRequestingAccessImpl
    implements VNCDiscovererRequestingAccess {

    VNCDiscovererRequestingAccessImpl(long discoverer, int interestLevel,
            String discovererDescription, String requestDescription) {
        // Null when the SDK is not set up or no registered discoverer has this SDK-side handle;
        // chooseDiscovererForDevice then drops the whole request.
        mDiscoverer = VNCDiscoverySDK.getDiscoverer(discoverer);
        mInterestLevel = interestLevel;
        mDiscovererDescription = discovererDescription;
        mRequestDescription = requestDescription;
    }

    public VNCDiscoverer getDiscoverer() {
        return mDiscoverer;
    }

    public int getInterestLevel() {
        return mInterestLevel;
    }

    public String getDiscovererDescription() {
        return mDiscovererDescription;
    }

    public String getRequestDescription() {
        return mRequestDescription;
    }

    VNCDiscovererImpl mDiscoverer;
    int mInterestLevel;
    String mDiscovererDescription;
    String mRequestDescription;
}
