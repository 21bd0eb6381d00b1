/*
 * Integer identifiers for framebuffer encodings, with no behaviour; only SLRLE has a negative
 * code.
 */
package com.lantarex.viewersdk;

public class VNCEncoding
{
    public static final int RAW      = 0;
    public static final int COPY_RECT= 1;
    public static final int RRE      = 2;
    public static final int HEXTILE  = 5;
    public static final int TRLE     = 15;
    public static final int ZRLE     = 16;
    public static final int JPEG     = 21;
    public static final int JRLE     = 22;
    public static final int SLRLE    = -525;
}
