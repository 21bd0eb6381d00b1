/*
 * Checked exception holding only a public numeric error code; getMessage builds its text from that
 * code alone.
 */
package com.lantarex.viewersdk;

public class VNCException extends Exception {

    private static final long serialVersionUID = 1L;
    public int errorCode;
    public VNCException(int errorCode)
    {
        super();
        this.errorCode = errorCode;
    }
    public String getMessage()
    {
        return "err"+errorCode;
    }
}
