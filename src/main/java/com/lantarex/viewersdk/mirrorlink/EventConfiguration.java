/*
 * Defines int bit flags for the input a client supports, kept in separate words: pointer and touch
 * support, knob keys, device keys, multimedia keys and miscellaneous keys. Flags within one word
 * are combined with bitwise OR and tested with AND. Each group reuses the same low bit positions,
 * so a flag means something only against a value from its own group; for example
 * KNOB_KEY_SUPPORT_SHIFT_X_0, DEVICE_KEY_SUPPORT_PHONE_CALL and MULTIMEDIA_KEY_SUPPORT_PLAY all
 * equal 1.
 */
package com.lantarex.viewersdk.mirrorlink;

public abstract class EventConfiguration
{
    /**
     * The pointer word packs bits 0 and 1 as feature flags, bits 8 to 15 as one bit per button,
     * and bits 16 to 23 as the touch count; for example pointer events with buttons 1 and 3 and
     * two touches is 0x1 | 0x100 | 0x400 | 0x10000 = 0x10501.
     */
    public static final int POINTER_SUPPORT_POINTER_EVENTS = (1 << 0);
    public static final int POINTER_SUPPORT_TOUCH_EVENTS = (1 << 1);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_MASK = (0xff << 16);
    /**
     * This is a shift count of 24, not a mask: it points just above the touch count byte, and no
     * constant here gives the width of the field found there.
     */
    public static final int POINTER_SUPPORT_TOUCH_EVENT_PRESSURE_MASK_SHIFT = 0x18;
    public static final int POINTER_SUPPORT_POINTER_BUTTON_MASK = (0xff << 8);

    public static final int POINTER_SUPPORT_POINTER_BUTTON_1 = (1 << 8 );
    public static final int POINTER_SUPPORT_POINTER_BUTTON_2 = (1 << 9 );
    public static final int POINTER_SUPPORT_POINTER_BUTTON_3 = (1 << 10);
    public static final int POINTER_SUPPORT_POINTER_BUTTON_4 = (1 << 11);
    public static final int POINTER_SUPPORT_POINTER_BUTTON_5 = (1 << 12);
    public static final int POINTER_SUPPORT_POINTER_BUTTON_6 = (1 << 13);
    public static final int POINTER_SUPPORT_POINTER_BUTTON_7 = (1 << 14);
    public static final int POINTER_SUPPORT_POINTER_BUTTON_8 = (1 << 15);

    /**
     * The touch count is stored as count minus one, so one touch is 0 and ten touches is 9 << 16 =
     * 0x90000; decode with ((value & POINTER_SUPPORT_TOUCH_COUNT_MASK) >>> 16) + 1, so 0x20000
     * gives 3. Because COUNT_1 is 0, testing it with AND is always false, so compare the masked
     * field instead.
     */
    public static final int POINTER_SUPPORT_TOUCH_COUNT_1  = 0;
    public static final int POINTER_SUPPORT_TOUCH_COUNT_2  = (1 << 16);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_3  = (2 << 16);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_4  = (3 << 16);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_5  = (4 << 16);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_6  = (5 << 16);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_7  = (6 << 16);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_8  = (7 << 16);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_9  = (8 << 16);
    public static final int POINTER_SUPPORT_TOUCH_COUNT_10 = (9 << 16);

    /**
     * Each knob n from 0 to 3 takes byte n of the word, bits 8n to 8n+7, with the same eight
     * actions in the same order, so a knob 0 flag shifted left by 8n gives the knob n flag;
     * SHIFT_X_0 << 16 equals SHIFT_X_2.
     */
    public static final int KNOB_KEY_SUPPORT_SHIFT_X_0  = (1 << 0);
    public static final int KNOB_KEY_SUPPORT_SHIFT_Y_0  = (1 << 1);
    public static final int KNOB_KEY_SUPPORT_SHIFT_XY_0 = (1 << 2);
    public static final int KNOB_KEY_SUPPORT_PUSH_Z_0   = (1 << 3);
    public static final int KNOB_KEY_SUPPORT_PULL_Z_0   = (1 << 4);
    public static final int KNOB_KEY_SUPPORT_ROTATE_X_0 = (1 << 5);
    public static final int KNOB_KEY_SUPPORT_ROTATE_Y_0 = (1 << 6);
    public static final int KNOB_KEY_SUPPORT_ROTATE_Z_0 = (1 << 7);

    public static final int KNOB_KEY_SUPPORT_SHIFT_X_1  = (1 << 8 );
    public static final int KNOB_KEY_SUPPORT_SHIFT_Y_1  = (1 << 9 );
    public static final int KNOB_KEY_SUPPORT_SHIFT_XY_1 = (1 << 10);
    public static final int KNOB_KEY_SUPPORT_PUSH_Z_1   = (1 << 11);
    public static final int KNOB_KEY_SUPPORT_PULL_Z_1   = (1 << 12);
    public static final int KNOB_KEY_SUPPORT_ROTATE_X_1 = (1 << 13);
    public static final int KNOB_KEY_SUPPORT_ROTATE_Y_1 = (1 << 14);
    public static final int KNOB_KEY_SUPPORT_ROTATE_Z_1 = (1 << 15);

    public static final int KNOB_KEY_SUPPORT_SHIFT_X_2  = (1 << 16);
    public static final int KNOB_KEY_SUPPORT_SHIFT_Y_2  = (1 << 17);
    public static final int KNOB_KEY_SUPPORT_SHIFT_XY_2 = (1 << 18);
    public static final int KNOB_KEY_SUPPORT_PUSH_Z_2   = (1 << 19);
    public static final int KNOB_KEY_SUPPORT_PULL_Z_2   = (1 << 20);
    public static final int KNOB_KEY_SUPPORT_ROTATE_X_2 = (1 << 21);
    public static final int KNOB_KEY_SUPPORT_ROTATE_Y_2 = (1 << 22);
    public static final int KNOB_KEY_SUPPORT_ROTATE_Z_2 = (1 << 23);

    public static final int KNOB_KEY_SUPPORT_SHIFT_X_3  = (1 << 24);
    public static final int KNOB_KEY_SUPPORT_SHIFT_Y_3  = (1 << 25);
    public static final int KNOB_KEY_SUPPORT_SHIFT_XY_3 = (1 << 26);
    public static final int KNOB_KEY_SUPPORT_PUSH_Z_3   = (1 << 27);
    public static final int KNOB_KEY_SUPPORT_PULL_Z_3   = (1 << 28);
    public static final int KNOB_KEY_SUPPORT_ROTATE_X_3 = (1 << 29);
    public static final int KNOB_KEY_SUPPORT_ROTATE_Y_3 = (1 << 30);
    /**
     * 1 << 31 is the int sign bit, so any value holding this flag is negative; test it with AND
     * and shift with >>> rather than comparing with zero or using >>.
     */
    public static final int KNOB_KEY_SUPPORT_ROTATE_Z_3 = (1 << 31);

    /**
     * 0x7fff sets bits 0 to 14, which is exactly the OR of the fifteen device key flags below,
     * from PHONE_CALL to MENU.
     */
    public static final int DEVICE_KEY_SUPPORT_ALL          = 0x7fff;
    public static final int DEVICE_KEY_SUPPORT_PHONE_CALL   = (1 << 0);
    public static final int DEVICE_KEY_SUPPORT_PHONE_END    = (1 << 1);
    public static final int DEVICE_KEY_SUPPORT_SOFT_LEFT    = (1 << 2);
    public static final int DEVICE_KEY_SUPPORT_SOFT_MIDDLE  = (1 << 3);
    public static final int DEVICE_KEY_SUPPORT_SOFT_RIGHT   = (1 << 4);
    public static final int DEVICE_KEY_SUPPORT_APPLICATION  = (1 << 5);
    public static final int DEVICE_KEY_SUPPORT_OK           = (1 << 6);
    public static final int DEVICE_KEY_SUPPORT_DELETE       = (1 << 7);
    public static final int DEVICE_KEY_SUPPORT_ZOOM_IN      = (1 << 8);
    public static final int DEVICE_KEY_SUPPORT_ZOOM_OUT     = (1 << 9);
    public static final int DEVICE_KEY_SUPPORT_CLEAR        = (1 << 10);
    public static final int DEVICE_KEY_SUPPORT_FORWARD      = (1 << 11);
    public static final int DEVICE_KEY_SUPPORT_BACKWARD     = (1 << 12);
    public static final int DEVICE_KEY_SUPPORT_SEARCH       = (1 << 13);
    public static final int DEVICE_KEY_SUPPORT_MENU         = (1 << 14);

    /**
     * Multimedia key flags take bits 0 to 9 of their own word.
     */
    public static final int MULTIMEDIA_KEY_SUPPORT_PLAY     = (1 << 0);
    public static final int MULTIMEDIA_KEY_SUPPORT_PAUSE    = (1 << 1);
    public static final int MULTIMEDIA_KEY_SUPPORT_STOP     = (1 << 2);
    public static final int MULTIMEDIA_KEY_SUPPORT_FORWARD  = (1 << 3);
    public static final int MULTIMEDIA_KEY_SUPPORT_REWIND   = (1 << 4);
    public static final int MULTIMEDIA_KEY_SUPPORT_NEXT     = (1 << 5);
    public static final int MULTIMEDIA_KEY_SUPPORT_PREVIOUS = (1 << 6);
    public static final int MULTIMEDIA_KEY_SUPPORT_MUTE     = (1 << 7);
    public static final int MULTIMEDIA_KEY_SUPPORT_UNMUTE   = (1 << 8);
    public static final int MULTIMEDIA_KEY_SUPPORT_PHOTO    = (1 << 9);

    /**
     * Bits 0 to 3 hold feature flags and bits 8 to 15 one flag per function key 0 to 7; bits 4 to
     * 7 have no constant here.
     */
    public static final int MISC_KEY_SUPPORT_ITU                = (1 << 0);
    public static final int MISC_KEY_SUPPORT_VIRTUAL_KEYBOARD_TRIGGER = (1 << 1);
    public static final int MISC_KEY_SUPPORT_KEY_EVENT_LISTING  = (1 << 2);
    public static final int MISC_KEY_SUPPORT_EVENT_MAPPING      = (1 << 3);

    public static final int MISC_KEY_SUPPORT_FUNCTION_KEY_0     = (1 << 8 );
    public static final int MISC_KEY_SUPPORT_FUNCTION_KEY_1     = (1 << 9 );
    public static final int MISC_KEY_SUPPORT_FUNCTION_KEY_2     = (1 << 10);
    public static final int MISC_KEY_SUPPORT_FUNCTION_KEY_3     = (1 << 11);
    public static final int MISC_KEY_SUPPORT_FUNCTION_KEY_4     = (1 << 12);
    public static final int MISC_KEY_SUPPORT_FUNCTION_KEY_5     = (1 << 13);
    public static final int MISC_KEY_SUPPORT_FUNCTION_KEY_6     = (1 << 14);
    public static final int MISC_KEY_SUPPORT_FUNCTION_KEY_7     = (1 << 15);
}
