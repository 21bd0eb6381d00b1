package com.lantarex.discoverysdk;

/**
 * Class used to start and stop the discovery process.
 */
public interface VNCDiscoverer {

    /**
     * Set a property value if applicable for concrete discoverer.
     * You can refer to the documentation for concrete discovery library for more information.
     * @param name name of the property
     * @param value value of the property
     */
    public void setProperty(String name, String value) throws VNCDiscoverySDKException;

    /**
     * Get a property value if applicable for concrete discoverer.
     * @param name name of the property
     * @return - the value of the property.
     */
    public String getProperty(String name)throws VNCDiscoverySDKException;

    /**
     * Start the Discoverer's running state.
     * <b>Note:</b> Until the callback has finished there is no guarantee
     * that the Discoverer is running.
     */
    public void start();

    /**
     * Stop the Discoverer's running state.
     * <b>Note:</b> Until the callback has finished there is no guarantee
     * that the Discoverer is no longer running.
     */
    public void stop();

    /**
     * Destroy the Discoverer.
     * Once this has called, the Discoverer will do no more work,
     * and will generate no further callbacks.
     */
    public void destroy();

    /**
     * Get the Discoverer's status.
     * @return One of the values in {@link VNCDiscovererStatus}
     * or -1 if no such value can be determined (e.g. if the Discoverer is destroyed).
     */
    public int getStatus();

    /**
     * Get the Discoverer's type.
     * @return the type of this discoverer, or null if it cannot be determined
     */
    public String getType();
}
