package com.lantarex.discoverysdk;

/**
 * Discoverer statuses returned by VNCDiscoverer::getStatus()
 */
public class VNCDiscovererStatus {

    /**
     * The status is undefined.
     */
    public static final int UNDEFINED = 0;
    /**
     * The Discoverer is started and waiting.
     */
    public static final int WAITING = 1;
    /**
     * The Discoverer is started and scanning.
     */
    public static final int SCANNING = 2;
    /**
     * The Discoverer has been destroyed
     */
    public static final int DESTROYED = -1;

}
