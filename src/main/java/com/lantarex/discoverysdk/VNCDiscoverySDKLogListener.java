/*
 * Receives SDK log messages up to the listener's registered interest level.
 */
package com.lantarex.discoverysdk;

public interface VNCDiscoverySDKLogListener {
    public void log(String severity, int interestLevel, String msg);
}
