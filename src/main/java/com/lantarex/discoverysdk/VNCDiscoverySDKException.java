/*
 * Checked exception holding a VNCDiscoverySDKError code; its message is just the code, so
 * NOT_INITIALIZED gives "err 7".
 */
package com.lantarex.discoverysdk;

public class VNCDiscoverySDKException extends Exception {
    public VNCDiscoverySDKException(int err) {
        errorCode = err;
    }
    @Override
    public String getMessage() {
        String msg = new String("err " + errorCode);
        return msg;
    }
    public int errorCode;
}
