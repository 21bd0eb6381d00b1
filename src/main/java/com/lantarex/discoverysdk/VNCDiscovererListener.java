package com.lantarex.discoverysdk;

/**
 * Listener for the discoverer Status requests and updates.
 */
public interface VNCDiscovererListener {

    /**
     * called by SDK when discoverer is started
     * @param discoverer instance of the discoverer
     * @param status - the errorCode generated
     *
     */
    public void started (VNCDiscoverer discoverer, int status);

    /**
     * called by SDK when discoverer is stopped
     * @param discoverer instance of the discoverer
     * @param status - the errorCode generated
     *
     */
    public void stopped(VNCDiscoverer discoverer, int status);

    /**
     * Called by SDK when an entity appears.
     * @param discoverer instance of the discoverer
     * @param entity - received instance of the entity
     */
    public void entityAppeared (VNCDiscoverer discoverer, VNCEntity entity);

    /**
     * called by SDK when status changes. See values in {@link VNCDiscovererStatus}.
     * @param discoverer instance of the discoverer
     * @param status - the new status
     */
    public void statusUpdate (VNCDiscoverer discoverer, int status);

}
