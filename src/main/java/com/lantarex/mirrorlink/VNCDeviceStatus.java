package com.lantarex.mirrorlink;

/**
 * Wrapper class for VNC device status.
 */
public class VNCDeviceStatus {

    /** Portrait orientation. <br> */
    public static final int FEATURE_ORIENTATION_PORTRAIT               = 0x18000000;

    /** Landscape orientation. <br> */
    public static final int FEATURE_ORIENTATION_LANDSCAPE              = 0x10000000;

    /** Orientation is not available. <br> */
    public static final int FEATURE_ORIENTATION_IGNORED                = 0x00000000;

    /** Orientation mask. <br> */
    public static final int FEATURE_ORIENTATION_MASK                   = (FEATURE_ORIENTATION_PORTRAIT | FEATURE_ORIENTATION_LANDSCAPE);

    /** Framebuffer rotation of 0 degrees. <br> */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_0_DEGREES     = 0x04000000;

    /** Framebuffer rotation of 90 degrees. <br> */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_90_DEGREES    = 0x05000000;

    /** Framebuffer rotation of 180 degrees. <br> */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_180_DEGREES   = 0x06000000;

    /** Framebuffer rotation of 270 degrees. <br> */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_270_DEGREES   = 0x07000000;

    /** Framebuffer rotation information is not available. <br> */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_IGNORED       = 0x00000000;

    /** Framebuffer rotation mask. <br> */
    public static final int FEATURE_FRAMEBUFFER_ROTATION_MASK          = (FEATURE_FRAMEBUFFER_ROTATION_0_DEGREES
                                                              | FEATURE_FRAMEBUFFER_ROTATION_90_DEGREES
                                                              | FEATURE_FRAMEBUFFER_ROTATION_180_DEGREES
                                                              | FEATURE_FRAMEBUFFER_ROTATION_270_DEGREES);

   /** Key lock is enabled. <br> */
    public static final int FEATURE_KEY_LOCK_ENABLED  = 0x0003;

    /** Key lock is disabled. <br> */
    public static final int FEATURE_KEY_LOCK_DISABLED = 0x0002;

    /** Key lock information is not available. <br> */
    public static final int FEATURE_KEY_LOCK_IGNORED  = 0x0000;

    /** Mask for key lock feature. <br> */
    public static final int FEATURE_KEY_LOCK_MASK     = (FEATURE_KEY_LOCK_ENABLED | FEATURE_KEY_LOCK_DISABLED);

    /** Driver distraction avoidance is enabled. <br> */
    public static final int FEATURE_DRIVER_DISTRACTION_AVOIDANCE_ENABLED  = 0x00030000;

    /** Driver distraction avoidance is disabled. <br> */
    public static final int FEATURE_DRIVER_DISTRACTION_AVOIDANCE_DISABLED = 0x00020000;

    /** Driver distraction avoidance is not available. <br> */
    public static final int FEATURE_DRIVER_DISTRACTION_AVOIDANCE_IGNORED  = 0x00000000;

    /** Mask for driver distraction avoidance feature. <br> */
    public static final int FEATURE_DRIVER_DISTRACTION_AVOIDANCE_MASK     = (FEATURE_DRIVER_DISTRACTION_AVOIDANCE_ENABLED | FEATURE_DRIVER_DISTRACTION_AVOIDANCE_DISABLED);

    /** Night mode enabled <br> */
    public static final int FEATURE_NIGHT_MODE_ENABLED  = 0x000000C0;

    /** Night mode disabled <br> */
    public static final int FEATURE_NIGHT_MODE_DISABLED = 0x00000080;

    /** Night mode information is not available <br> */
    public static final int FEATURE_NIGHT_MODE_IGNORED  = 0x00000000;

    /** Mask for night mode feature <br> */
    public static final int FEATURE_NIGHT_MODE_MASK     = ( FEATURE_NIGHT_MODE_ENABLED | FEATURE_NIGHT_MODE_DISABLED );

    /** Screensaver is enabled. <br> */
    public static final int FEATURE_SCREENSAVER_ENABLED  = 0x0000030;

    /** Screensaver is not enabled. <br> */
    public static final int FEATURE_SCREENSAVER_DISABLED = 0x0000020;

    /** Screensaver information is not available. <br> */
    public static final int FEATURE_SCREENSAVER_IGNORED  = 0x00000000;

    /** Mask for screensaver feature. <br> */
    public static final int FEATURE_SCREENSAVER_MASK     = (FEATURE_SCREENSAVER_ENABLED | FEATURE_SCREENSAVER_DISABLED);

    /** Device locking is enabled. <br> */
    public static final int FEATURE_DEVICE_LOCK_ENABLED  = 0x0000000C;

    /** device locking is not enabled. <br> */
    public static final int FEATURE_DEVICE_LOCK_DISABLED = 0x00000008;

    /** Device locking is not available. <br> */
    public static final int FEATURE_DEVICE_LOCK_IGNORED  = 0x00000000;

    /** Mask for device locking. <br> */
    public static final int FEATURE_DEVICE_LOCK_MASK     = (FEATURE_DEVICE_LOCK_ENABLED | FEATURE_DEVICE_LOCK_DISABLED);

    /** Voice Recognition input is enabled. <br> */
    public static final int FEATURE_VOICE_INPUT_ENABLED  = 0x000000300;

    /** Voice Recognition input is not enabled. <br> */
    public static final int FEATURE_VOICE_INPUT_DISABLED = 0x000000200;

    /** Voice Recognition input information is not available. <br> */
    public static final int FEATURE_VOICE_INPUT_IGNORED  = 0x000000000;

    /** Mask for Voice Recognition input. <br> */
    public static final int FEATURE_VOICE_INPUT_MASK     = (FEATURE_VOICE_INPUT_ENABLED | FEATURE_VOICE_INPUT_DISABLED);

    /** Rerouting of voice input event is enabled. <br> */
    public static final int FEATURE_VOICE_INPUT_REROUTING_ENABLED  = 0x000000C00;

    /** Rerouting of voice input is not enabled. <br> */
    public static final int FEATURE_VOICE_INPUT_REROUTING_DISABLED = 0x000000800;

    /** Rerouting of voice input information is not available. <br> */
    public static final int FEATURE_VOICE_INPUT_REROUTING_IGNORED  = 0x000000000;

    /** Mask for rerouting of voice input. <br> */
    public static final int FEATURE_VOICE_INPUT_REROUTING_MASK     = (FEATURE_VOICE_INPUT_REROUTING_ENABLED | FEATURE_VOICE_INPUT_REROUTING_DISABLED);

    /**
     * Each feature takes its own two-bit field, or one hex nibble. The upper bit means
     * "information present" and the lower bit means enabled. For example, key lock uses bits 0 and
     * 1: 0x3 is enabled, 0x2 is disabled and 0x0 is ignored. To read one feature, AND with its
     * _MASK and compare the result with the ENABLED, DISABLED or IGNORED constant. For instance,
     * (features & FEATURE_NIGHT_MODE_MASK) == FEATURE_NIGHT_MODE_ENABLED.
     */
    private int features;


    /** Constructor.
     *
     * @param features
     *            a bit-mask of features.
     */
    public VNCDeviceStatus (int features) {
        // Orientation uses bits 27 and 28, and framebuffer rotation uses bits 24 to 26. The
        // rotation values 0x04 to 0x07 share bit 26 as their presence bit, so ROTATION_MASK works
        // out to 0x07000000.
        this.features = features;
    }

    /**
     * Returns features as a bit-mask.
     *
     * @return list of features
     */
    public int getFeatures() {
        return features;
    }

    /**
     * Sets features as a bit-mask.
     *
     * @param features
     *            a bit-mask of features.
     */
    public void setFeatures(int features) {
        // This replaces the whole bit-mask. To change a single feature, clear its _MASK bits first
        // and then OR in the new value.
        this.features = features;
    }

    @Override
    public String toString() {
        StringBuffer tmp = new StringBuffer();

        tmp.append("VNCDeviceStatus\n");
        // The hex output has no leading zeros. For example, key lock enabled alone prints as 0x3.
        tmp.append("    - features = 0x" + Integer.toHexString(features) + "\n");

        return tmp.toString();
    }

}
