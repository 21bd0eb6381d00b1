package com.lantarex.viewersdk.mirrorlink;

/**
 * Used to update the MirrorLink server with changes to the device status (screen orientation,
 * keyboard input and other hardware buttons disabled/enabled etc).
 */
public class VNCDeviceStatus
{
    // -----------------------------------------------------------------------------
    // Public constant declarations
    // -----------------------------------------------------------------------------

    /**
     * Driver distraction features have been ignored.
     */
    public static final int FEATURE_DRIVER_DISTRACTION_IGNORED = 0x00000000;
    /**
     * Driver distraction is enabled.
     */
    public static final int FEATURE_DRIVER_DISTRACTION_ENABLED = 0x00030000;
    /**
     * Driver distraction is disabled.
     */
    public static final int FEATURE_DRIVER_DISTRACTION_DISABLED = 0x00020000;
    /**
     * Driver distraction bitmask.
     */
    public static final int FEATURE_DRIVER_DISTRACTION_MASK = 0x00030000;
    /**
     * Screen saver features have been ignored.
     */
    public static final int FEATURE_SCREENSAVER_IGNORED = 0x00000000;
    /**
     * Screen saver feature is enabled.
     */
    public static final int FEATURE_SCREENSAVER_ENABLED = 0x00000030;
    /**
     * Screen saver feature is disabled.
     */
    public static final int FEATURE_SCREENSAVER_DISABLED = 0x00000020;
    /**
     * Screen saver bitmask.
     */
    public static final int FEATURE_SCREENSAVER_MASK = 0x00000030;
    /**
     * Night mode features have been ignored.
     */
    public static final int FEATURE_NIGHT_MODE_IGNORED = 0x00000000;
    /**
     * Night mode feature is enabled.
     */
    public static final int FEATURE_NIGHT_MODE_ENABLED = 0x000000C0;
    /**
     * Night mode feature is disabled.
     */
    public static final int FEATURE_NIGHT_MODE_DISABLED = 0x00000080;
    /**
     * Night mode bitmask.
     */
    public static final int FEATURE_NIGHT_MODE_MASK = 0x000000C0;
    /**
     * Device lock features have been ignored.
     */
    public static final int FEATURE_DEVICE_LOCK_IGNORED = 0x00000000;
    /**
     * Device lock feature is enabled.
     */
    public static final int FEATURE_DEVICE_LOCK_ENABLED = 0x0000000C;
    /**
     * Device lock feature is disabled.
     */
    public static final int FEATURE_DEVICE_LOCK_DISABLED = 0x00000008;
    /**
     * Device lock bitmask.
     */
    public static final int FEATURE_DEVICE_LOCK_MASK = 0x0000000C;
    /**
     * Key lock features have been ignored.
     */
    public static final int FEATURE_KEY_LOCK_IGNORED = 0x00000000;
    /**
     * Key lock feature is enabled.
     */
    public static final int FEATURE_KEY_LOCK_ENABLED = 0x00000003;
    /**
     * Key lock feature is disabled.
     */
    public static final int FEATURE_KEY_LOCK_DISABLED = 0x00000002;
    /**
     * Key lock bitmask.
     */
    public static final int FEATURE_KEY_LOCK_MASK = 0x00000003;
    /**
     * Voice input feature has been ignored.
     */
    public static final int FEATURE_VOICE_INPUT_IGNORED = 0x00000000;
    /**
     * Voice input feature has been enabled.
     */
    public static final int FEATURE_VOICE_INPUT_ENABLED = 0x00000300;
    /**
     * Voice input feature has been disabled.
     */
    public static final int FEATURE_VOICE_INPUT_DISABLED = 0x00000200;
    /**
     * Voice input bitmask.
     */
    public static final int FEATURE_VOICE_INPUT_MASK = 0x00000300;
    /**
     * Voice input rerouting features have been ignored.
     */
    public static final int FEATURE_VOICE_INPUT_REROUTING_IGNORED = 0x00000000;
    /**
     * Voice input rerouting feature is enabled.
     */
    public static final int FEATURE_VOICE_INPUT_REROUTING_ENABLED = 0x00000C00;
    /**
     * Voice input rerouting feature is disabled.
     */
    public static final int FEATURE_VOICE_INPUT_REROUTING_DISABLED = 0x00000800;
    /**
     * Voice input rerouting feature bitmask.
     */
    public static final int FEATURE_VOICE_INPUT_REROUTING_MASK = 0x00000C00;

    /**
     * Orientation features have been ignored.
     */
    public static final int FEATURE_ORIENTATION_IGNORED = 0x00000000;
    /**
     * Device is in landscape mode.
     */
    public static final int FEATURE_ORIENTATION_LANDSCAPE = 0x10000000;
    /**
     * Device is in portrait mode.
     */
    public static final int FEATURE_ORIENTATION_PORTRAIT = 0x18000000;
    /**
     * Device orientation bitmask.
     */
    public static final int FEATURE_ORIENTATION_MASK = 0x18000000;

    /**
     * Frame buffer rotation features have been ignored.
     */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_IGNORED = 0x00000000;
    /**
     * Frame buffer is rotated 0 degrees.
     */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_0_DEGREES = 0x04000000;
    /**
     * Frame buffer is rotated 90 degrees.
     */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_90_DEGREES = 0x05000000;
    /**
     * Frame buffer is rotated 180 degrees.
     */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_180_DEGREES = 0x06000000;
    /**
     * Frame buffer is rotated 270 degrees.
     */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_270_DEGREES = 0x07000000;
    /**
     * Frame buffer rotation bitmask.
     */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_MASK = 0x07000000;

    // -----------------------------------------------------------------------------
    // Public instance methods
    // -----------------------------------------------------------------------------

    /*
     * Gets the device's current features.
     * @return The device's current features as a logical ORed bitmask where the bit settings are
     *          one of the constants starting with FEATURE_*.
     */
    public int getFeatures()
    {
        // Returns every feature field packed in one int. To read one feature, mask it and compare
        // the result: (features & FEATURE_KEY_LOCK_MASK) == FEATURE_KEY_LOCK_ENABLED.
        return this.features;
    }

    /**
     * Each feature uses a two-bit field. The high bit means the feature is reported and the low
     * bit means it is enabled. Key lock, for example, uses 0x3 for enabled, 0x2 for disabled and
     * 0x0 for ignored.
     */
    public void setFeatures(int features)
    {
        // Replaces the whole word. To change one feature without touching the rest, clear its mask
        // first and then OR in the new value: features = (features & ~FEATURE_NIGHT_MODE_MASK) |
        // FEATURE_NIGHT_MODE_ENABLED.
        this.features = features;
    }

    /**
     * Prints the raw bitmask rather than decoding the individual features.
     */
    public String toString()
    {
        StringBuffer tmp = new StringBuffer();

        tmp.append("VNCDeviceStatus\n");
        // Because of toHexString, LANDSCAPE | ROTATION_90 (0x15000000) prints as "15000000". A
        // zero word, meaning all features are ignored, prints as "0".
        tmp.append("    - features = 0x" + Integer.toHexString(this.features) + "\n");

        // The result ends with a newline.
        return tmp.toString();
    }

    // -----------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param features Device features as a logical ORed bitmask where the bit values can be any of
     *                  the FEATURE_* constants.
     */
    public VNCDeviceStatus(int features)
    {
        // No check is made that each field holds a defined combination. For example, 0x1 in the
        // key lock field (low bit set without the high bit) matches no constant and is still
        // stored.
        this.features = features;
    }

    // -----------------------------------------------------------------------------
    // Private member declarations
    // -----------------------------------------------------------------------------

    private int features;
}
