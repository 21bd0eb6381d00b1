package com.lantarex.viewersdk.mirrorlink;

/**
 * Bit flags for a client display configuration. FRAMEBUFFER_CONFIGURATION_* values occupy bits 0
 * to 4. The PIXELFORMAT_SUPPORT_* values form a separate mask, and their bits are not in numeric
 * order.
 */
public abstract class DisplayConfiguration
{
    // Indicates the client framebuffer can indicate an orientation switch by switching width/height
    public static final int FRAMEBUFFER_CONFIGURATION_SERVERSIDE_ORIENTATION_SWITCH = 1 << 0;
    // Indicates the client framebuffer can perform a 180 rotation when device is inverted
    public static final int FRAMEBUFFER_CONFIGURATION_SERVERSIDE_ROTATION = 1 << 1;
    // Indicates the client framebuffer can upscale a framebuffer.
    public static final int FRAMEBUFFER_CONFIGURATION_UPSCALING = 1 << 2;
    // Indicates the client can downscale a framebuffer.
    public static final int FRAMEBUFFER_CONFIGURATION_DOWNSCALING = 1 << 3;
    // If the server sends an update that is empty replace it with the current contents of the display.
    public static final int FRAMEBUFFER_CONFIGURATION_REPLACE_EMPTY_UPDATES = 1 << 4;

    // The client can support 16 bit RGB343 pixel format.
    public static final int PIXELFORMAT_SUPPORT_RGB_343_16 = 1 << 19;
    // The client can support 16 bit RGB444 pixel format.
    public static final int PIXELFORMAT_SUPPORT_RGB444_16 = 1 << 18;
    // The client can support 16 bit RGB555 pixel format.
    public static final int PIXELFORMAT_SUPPORT_RGB555_16 = 1 << 17;
    // The client can support 16 bit RGB565 pixel format.
    public static final int PIXELFORMAT_SUPPORT_RGB565_16 = 1 << 16;

    // The client can support any 32 bit RGB pixel format.
    public static final int PIXELFORMAT_SUPPORT_ANY_32 = 1 << 7;
    // The client can support any 24 bit RGB pixel format.
    public static final int PIXELFORMAT_SUPPORT_ANY_24 = 1 << 15;
    // The client can support any 8 bit grayscale pixel format.
    public static final int PIXELFORMAT_SUPPORT_GRAYSCALE_8 = 1 << 25;
    // The client can support any 16 bit pixel format.
    public static final int PIXELFORMAT_SUPPORT_ANY_16 = 1 << 23;
    // The client can support 16 bit grayscale pixel format.
    public static final int PIXELFORMAT_SUPPORT_GRAYSCALE_16 = 1 << 24;

    // The client can support ARGB 888 format.
    public static final int PIXELFORMAT_SUPPORT_ARGB888_32 = 1 << 0;
    // The client can support RGB888 format.
    public static final int PIXELFORMAT_SUPPORT_RGB888_32  = 1 << 8;
}
