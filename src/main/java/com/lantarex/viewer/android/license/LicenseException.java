package com.lantarex.viewer.android.license;

/**
 * Class to represent a Keyfile error.
 */
public class LicenseException extends Exception
{
    /**
     * Offset intended to keep key error codes apart from other error codes.
     */
    public static final int VNC_KEY_ERROR_CODE_BASE = 100;

    public final int errorCode;

    private static final long serialVersionUID = 8987746658836588967L;

    /**
     * Create the Exception with an error code and a message.
     */
    LicenseException(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }
}
