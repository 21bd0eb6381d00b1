/*
 * Integer codes for device keys, held only as constants. Every value in the class is distinct, so
 * a code maps back to exactly one constant, and a new key needs a value not already used here.
 */
package com.lantarex.viewersdk;

/**
 * Declaration of the device-specific keysyms.
 */
public class VNCDeviceKeys
{
    /**
     * Soft, call, power and volume keys; their values are not in order, so do not test membership
     * by range.
     */
    public static final int DEVICE_LEFT_SOFT_KEY  = 0;
    public static final int DEVICE_RIGHT_SOFT_KEY = 1;
    public static final int DEVICE_SEND_KEY       = 2;
    public static final int DEVICE_END_KEY        = 3;
    public static final int DEVICE_POWER_KEY      = 80;
    public static final int DEVICE_VOLUME_UP_KEY  = 43;
    public static final int DEVICE_VOLUME_DOWN_KEY= 45;
    
    /**
     * Keypad and navigation keys; from DEVICE_BACK_KEY on, the names are alphabetical but the
     * values are not sorted.
     */
    public static final int DEVICE_HASH_KEY   = 35;
    public static final int DEVICE_STAR_KEY   = 42;
    /**
     * The digit codes are contiguous, so DEVICE_0_KEY + n gives the code for digit n; for example,
     * 48 + 7 = 55 = DEVICE_7_KEY.
     */
    public static final int DEVICE_0_KEY      = 48;
    public static final int DEVICE_1_KEY      = 49;
    public static final int DEVICE_2_KEY      = 50;
    public static final int DEVICE_3_KEY      = 51;
    public static final int DEVICE_4_KEY      = 52;
    public static final int DEVICE_5_KEY      = 53;
    public static final int DEVICE_6_KEY      = 54;
    public static final int DEVICE_7_KEY      = 55;
    public static final int DEVICE_8_KEY      = 56;
    public static final int DEVICE_9_KEY      = 57;
    public static final int DEVICE_BACK_KEY   = 66;
    public static final int DEVICE_CAPS_KEY   = 67;
    public static final int DEVICE_CTRL_KEY   = 122;
    public static final int DEVICE_DISMISS_KEY= 68;
    public static final int DEVICE_DOWN_KEY   = 106;
    public static final int DEVICE_EDIT_KEY   = 69;
    public static final int DEVICE_HOME_KEY    = 72;
    public static final int DEVICE_LEFT_KEY   = 104;
    public static final int DEVICE_MENU_KEY   = 77;
    public static final int DEVICE_RIGHT_KEY  = 108;
    public static final int DEVICE_SELECT_KEY = 83;
    public static final int DEVICE_SHIFT_KEY  = 90;
    public static final int DEVICE_UNLOCK_KEY = 85;
    public static final int DEVICE_UP_KEY     = 107;
}
