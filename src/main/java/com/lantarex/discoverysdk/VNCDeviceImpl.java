/*
 * Holds one discovered device's native handle, id, provider name and path, and property pairs, all
 * set once in the constructor. deviceObject gives the handle to the package, so
 * VNCDiscoverySDKImpl can offer the device to a discoverer by handle.
 */
package com.lantarex.discoverysdk;

import android.util.Pair;

class VNCDeviceImpl implements VNCDevice {

    VNCDeviceImpl(long deviceObj,
                  int deviceId,
                  String deviceProviderName,
                  String deviceProviderPath,
                  Pair<String, String> []deviceProperties) {
        mObject = deviceObj;
        mDeviceId = deviceId;
        mDeviceProviderName = deviceProviderName;
        mDeviceProviderPath = deviceProviderPath;
        mDeviceProperties = deviceProperties;
    }

    long deviceObject() {
        return mObject;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceProviderName() {
        return mDeviceProviderName;
    }

    public String getDeviceProviderPath() {
        return mDeviceProviderPath;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes what later
     * callers see.
     */
    public Pair[] getDeviceProperties() {
        return mDeviceProperties;
    }

    /**
     * Native handle, readable only inside the package through deviceObject.
     */
    private long mObject;
    private int mDeviceId;
    private String mDeviceProviderName;
    private String mDeviceProviderPath;
    private Pair<String, String> []mDeviceProperties;

}
