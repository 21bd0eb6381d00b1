package com.lantarex.discoverysdk;

import android.util.Pair;

/**
 * A thing found by a discoverer. Values are read and written by key, either blocking or through
 * listener callbacks that are identified by a request id.
 */
public interface VNCEntity {

    /**
     * Returns the Viewer connection parameters as an ordered list of key-value pairs.
     *
     * @return ordered list of key-value pairs
     */
    public Pair[] getViewerParameters() throws VNCDiscoverySDKException;
    /**
     * Gets a value asynchronously.
     *
     * @param callback the value result callback
     * @param key the name designating the value
     * @param timeout to wait in milliseconds. Use {@link VNCDiscoverySDKTimeoutValues},
     *          NO_TIMEOUT means no timeout.
     * @return request id used for cancelling request
     *
     */
    public int fetchValue(VNCEntityValueListener callback, String key,int timeout);

    /**
     * Posts a value to an entity identified by key.
     *
     * @param callback the listener to be called with results.
     * @param key the name designating the value
     * @param value the value to be set
     * @param timeout to wait in milliseconds. Use {@link VNCDiscoverySDKTimeoutValues},
     *          NO_TIMEOUT means no timeout.
     * @return request id used for cancelling request
     */
    public int postValue(VNCEntityValueListener callback, String key, String value,int timeout);

    /**
     * Get binary data for the specified resource.
     *
     * @param key the name of the resource to get
     * @return the requested resource or null for failure.
     */
    public byte[] getBinaryData(String key);

    /**
     * Gets a value synchronously.
     *
     * @param key the name designating the value
     * @param timeout to wait in milliseconds. Use {@link VNCDiscoverySDKTimeoutValues},
     *          NO_TIMEOUT means no timeout and INSTANT_CALL 0 ms timeout.
     * @return the value
     */
    public String fetchValueBlocking(String key, int timeout) throws VNCDiscoverySDKException;

    /**
     * Sets a value synchronously.
     *
     * @param key the name designating the value
     * @param value the new value to be set
     * @param timeout to wait in milliseconds. Use {@link VNCDiscoverySDKTimeoutValues},
     *          NO_TIMEOUT means no timeout and INSTANT_CALL 0 ms timeout.
     */
    public void postValueBlocking(String key, String value,int timeout) throws VNCDiscoverySDKException;

    /**
     * Cancels listener's requests
     * @param listener
     */
    public void cancelRequests(VNCEntityValueListener listener);

    /**
     * Gets the Discoverer that is the source of the Entity.
     */
    public VNCDiscoverer getDiscoverer();
    
    
    /**
     * Registers for entity events; removeListener undoes it.
     */
    public void addListener(VNCEntityListener listener);
    
    
    public void removeListener(VNCEntityListener listener);

}
