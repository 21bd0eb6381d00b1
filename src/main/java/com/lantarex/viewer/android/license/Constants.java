/*
 * Holds one public eight-byte array for the other licensing classes to read.
 */
package com.lantarex.viewer.android.license;

public class Constants
{
    // Placeholder value
    public static final byte[] SALT =
    {
        0, 0, 0, 0, 0, 0, 0, 0
    };
}
