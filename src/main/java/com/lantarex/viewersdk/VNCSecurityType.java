package com.lantarex.viewersdk;

/**
 * Defines security types.
 */
public class VNCSecurityType
{
    /**
     * An invalid entry in the security type array.
     */
    public static final int INVALID = 0;
    /**
     * No authentication at all. Use with caution!.
     */
    public static final int NONE = 1;
    /**
     * VNC authentication.
     */
    public static final int VNC_AUTH = 2;
    /**
     * RSA-AES authentication.
     */
    public static final int RA2 = 5;
    /**
     * RSA-AES, NoEncryption variant.
     */
    public static final int RA2_NE = 6;
    /**
     * RSA-AES-256 authentication.
     */
    public static final int RA2_256 = 129;
    /**
     * RSA-AES-256, NoEncryption variant.
     */
    public static final int RA2_NE_256 = 130;
    /**
     * Reverse RSA-AES authentication.
     */
    public static final int RA2_REV = 13;
    /**
     * Reverse RSA-AES, NoEncryption variant.
     */
    public static final int RA2_REV_NE = 14;
}
