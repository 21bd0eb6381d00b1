/*
 * Carries a numeric reason with the message when a license key cannot be parsed or validated;
 * codes 1 to 7 equal the matching response codes in VNCLicenseChecker, which stores errorCode
 * directly as its response.
 */
package com.lantarex.viewer.android.license;

public class VNCKeyException
        extends Exception
{
    private static final long serialVersionUID = -1567211715152043042L;
    
    public static final int BAD_KEY_LENGTH = 1;
    public static final int DIGEST_MISMATCH = 2;
    public static final int BAD_KEY_CHARACTER = 3;
    public static final int INVALID_DIGEST_LENGTH = 4;
    public static final int UNSUPPORTED_ALGORITHM = 5;
    public static final int UNSUPPORTED_ENCODING = 6;
    public static final int INVALID_SYSTEM_ID = 7;
    
    public final int errorCode;
    
    public VNCKeyException(final int errorCode, final String message)
    {
        super(message);
        this.errorCode = errorCode;
    }
}
