package com.lantarex.discoverysdk;

import android.util.Pair;

/**
 * A device reported through discovery; instances handed out by this SDK are created by the native
 * layer.
 */
public interface VNCDevice {

    /**
     * Get an ID identifying the device.
     *
     * @return the device ID
     */
    public int getDeviceId();

    /**
     * Get the device provider name
     *
     * @return the device provider name
     */
    public String getDeviceProviderName();

    /**
     * Get the device provider path
     *
     * @return the device provider path
     */
    public String getDeviceProviderPath();

    /**
     * Returns an array of all the device properties.
     * 
     * @return all device properties as array
     */
    public Pair[] getDeviceProperties();

}
