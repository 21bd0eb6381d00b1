/*
 * Collects MirrorLink key symbols as int constants; the class is abstract and declares nothing but
 * these fields, so it serves only as a namespace for them. Each value is a group base plus a small
 * offset: 0x30000000 for knobs, 0x30000100 for the ITU keypad, 0x30000200 for device keys,
 * 0x30000300 for function keys and 0x30000400 for multimedia keys. Bases sit 0x100 apart, so any
 * offset added to a group must stay below 0x100 or it would land in the next group's range.
 */
package com.lantarex.viewersdk.mirrorlink;

/**
 * Defines a set of keys that are extensions to X11 for use with MirrorLink.
 */
public abstract class VNCMirrorLinkKeys
{
    // Phone keys.
    public static final int XK_DEVICE_PHONE_CALL                  = (0x30000200 + 0x0000);
    /**
     * Device keys use consecutive offsets from 0x0 in declaration order, so each value is
     * 0x30000200 plus its position; this one is 0x30000201.
     */
    public static final int XK_DEVICE_PHONE_END                   = (0x30000200 + 0x0001);
    public static final int XK_DEVICE_SOFT_LEFT                   = (0x30000200 + 0x0002);
    public static final int XK_DEVICE_SOFT_MIDDLE                 = (0x30000200 + 0x0003);
    public static final int XK_DEVICE_SOFT_RIGHT                  = (0x30000200 + 0x0004);
    public static final int XK_DEVICE_APPLICATION                 = (0x30000200 + 0x0005);
    public static final int XK_DEVICE_OK                          = (0x30000200 + 0x0006);
    public static final int XK_DEVICE_DELETE                      = (0x30000200 + 0x0007);
    public static final int XK_DEVICE_ZOOM_IN                     = (0x30000200 + 0x0008);
    public static final int XK_DEVICE_ZOOM_OUT                    = (0x30000200 + 0x0009);
    public static final int XK_DEVICE_CLEAR                       = (0x30000200 + 0x000A);
    public static final int XK_DEVICE_FORWARD                     = (0x30000200 + 0x000B);
    public static final int XK_DEVICE_BACKWARD                    = (0x30000200 + 0x000C);
    public static final int XK_DEVICE_HOME                        = (0x30000200 + 0x000D);
    public static final int XK_DEVICE_SEARCH                      = (0x30000200 + 0x000E);
    /**
     * Offset 0xF gives 0x3000020F, so the device keys fill exactly the first sixteen slots of
     * their group.
     */
    public static final int XK_DEVICE_MENU                        = (0x30000200 + 0x000F);

    // MultiMedia keys.
    public static final int XK_MULTIMEDIA_PLAY                    = (0x30000400 + 0x0000);
    /**
     * Multimedia keys follow the same consecutive pattern from base 0x30000400, giving 0x30000401
     * here.
     */
    public static final int XK_MULTIMEDIA_PAUSE                   = (0x30000400 + 0x0001);
    public static final int XK_MULTIMEDIA_STOP                    = (0x30000400 + 0x0002);
    public static final int XK_MULTIMEDIA_FORWARD                 = (0x30000400 + 0x0003);
    public static final int XK_MULTIMEDIA_REWIND                  = (0x30000400 + 0x0004);
    public static final int XK_MULTIMEDIA_NEXT                    = (0x30000400 + 0x0005);
    public static final int XK_MULTIMEDIA_PREVIOUS                = (0x30000400 + 0x0006);
    public static final int XK_MULTIMEDIA_MUTE                    = (0x30000400 + 0x0007);
    public static final int XK_MULTIMEDIA_UNMUTE                  = (0x30000400 + 0x0008);
    /**
     * Offset 0x9 gives 0x30000409; offsets from 0xA upward are not assigned in this group.
     */
    public static final int XK_MULTIMEDIA_PHOTO                   = (0x30000400 + 0x0009);

    // Keypad with ITU keys.
    public static final int XK_ITU_KEY_0                          = (0x30000100 + 0x0000);
    /**
     * For digit keys the offset equals the digit, so this is 0x30000101 and digit key n is
     * 0x30000100 + n.
     */
    public static final int XK_ITU_KEY_1                          = (0x30000100 + 0x0001);
    public static final int XK_ITU_KEY_2                          = (0x30000100 + 0x0002);
    public static final int XK_ITU_KEY_3                          = (0x30000100 + 0x0003);
    public static final int XK_ITU_KEY_4                          = (0x30000100 + 0x0004);
    public static final int XK_ITU_KEY_5                          = (0x30000100 + 0x0005);
    public static final int XK_ITU_KEY_6                          = (0x30000100 + 0x0006);
    public static final int XK_ITU_KEY_7                          = (0x30000100 + 0x0007);
    public static final int XK_ITU_KEY_8                          = (0x30000100 + 0x0008);
    public static final int XK_ITU_KEY_9                          = (0x30000100 + 0x0009);
    /**
     * The two non-digit keys come straight after the digits, at offsets 0xA and 0xB (0x3000010A
     * and 0x3000010B).
     */
    public static final int XK_ITU_KEY_ASTERIX                    = (0x30000100 + 0x000A);
    public static final int XK_ITU_KEY_POUND                      = (0x30000100 + 0x000B);

    // Function keys.
    public static final int XK_FUNCTION_KEY_0                     = (0x30000300 + 0x0000);
    /**
     * As with the ITU keypad, the offset equals the key number, so function key n is 0x30000300 +
     * n.
     */
    public static final int XK_FUNCTION_KEY_1                     = (0x30000300 + 0x0001);
    public static final int XK_FUNCTION_KEY_2                     = (0x30000300 + 0x0002);
    public static final int XK_FUNCTION_KEY_3                     = (0x30000300 + 0x0003);
    public static final int XK_FUNCTION_KEY_4                     = (0x30000300 + 0x0004);
    public static final int XK_FUNCTION_KEY_5                     = (0x30000300 + 0x0005);
    public static final int XK_FUNCTION_KEY_6                     = (0x30000300 + 0x0006);
    public static final int XK_FUNCTION_KEY_7                     = (0x30000300 + 0x0007);
    public static final int XK_FUNCTION_KEY_8                     = (0x30000300 + 0x0008);
    public static final int XK_FUNCTION_KEY_9                     = (0x30000300 + 0x0009);
    public static final int XK_FUNCTION_KEY_10                    = (0x30000300 + 0x000A);
    public static final int XK_FUNCTION_KEY_11                    = (0x30000300 + 0x000B);
    /**
     * Key 12 maps to 0x3000030C, the highest offset used in the function key group.
     */
    public static final int XK_FUNCTION_KEY_12                    = (0x30000300 + 0x000C);

    // Knob shift keys.
    public static final int XK_KNOB_2D_SHIFT_RIGHT_0              = (0x30000000 + 0x0000);
    /**
     * All knob constants share base 0x30000000; the knob index selects the second hex digit (index
     * × 0x10) and the low hex digit selects the action, so the same action on knobs 0 to 3 differs
     * by steps of 0x10.
     */
    public static final int XK_KNOB_2D_SHIFT_LEFT_0               = (0x30000000 + 0x0001);
    public static final int XK_KNOB_2D_SHIFT_UP_0                 = (0x30000000 + 0x0002);
    /**
     * Declaration order differs from value order: the low digit runs 0 right, 1 left, 2 up, 3
     * up-right, 4 up-left, 5 down, 6 down-right, 7 down-left, which is why down is 0x5 rather than
     * the value after up.
     */
    public static final int XK_KNOB_2D_SHIFT_DOWN_0               = (0x30000000 + 0x0005);
    public static final int XK_KNOB_2D_SHIFT_DOWN_RIGHT_0         = (0x30000000 + 0x0006);
    public static final int XK_KNOB_2D_SHIFT_DOWN_LEFT_0          = (0x30000000 + 0x0007);
    public static final int XK_KNOB_2D_SHIFT_UP_LEFT_0            = (0x30000000 + 0x0004);
    public static final int XK_KNOB_2D_SHIFT_UP_RIGHT_0           = (0x30000000 + 0x0003);
    /**
     * Push and pull take 0x8 and 0x9; the remaining low digits 0xA to 0xF of each knob are used by
     * the rotation constants further down.
     */
    public static final int XK_KNOB_2D_SHIFT_PUSH_0               = (0x30000000 + 0x0008);
    public static final int XK_KNOB_2D_SHIFT_PULL_0               = (0x30000000 + 0x0009);

    /**
     * Knob 1 repeats knob 0's layout shifted by 0x10, so shift right is 0x30000010.
     */
    public static final int XK_KNOB_2D_SHIFT_RIGHT_1              = (0x30000000 + 0x0010);
    public static final int XK_KNOB_2D_SHIFT_LEFT_1               = (0x30000000 + 0x0011);
    public static final int XK_KNOB_2D_SHIFT_UP_1                 = (0x30000000 + 0x0012);
    public static final int XK_KNOB_2D_SHIFT_DOWN_1               = (0x30000000 + 0x0015);
    public static final int XK_KNOB_2D_SHIFT_DOWN_RIGHT_1         = (0x30000000 + 0x0016);
    public static final int XK_KNOB_2D_SHIFT_DOWN_LEFT_1          = (0x30000000 + 0x0017);
    public static final int XK_KNOB_2D_SHIFT_UP_LEFT_1            = (0x30000000 + 0x0014);
    public static final int XK_KNOB_2D_SHIFT_UP_RIGHT_1           = (0x30000000 + 0x0013);
    public static final int XK_KNOB_2D_SHIFT_PUSH_1               = (0x30000000 + 0x0018);
    /**
     * Pull on knob 1 works out to 0x30000000 + 0x10 + 0x9 = 0x30000019.
     */
    public static final int XK_KNOB_2D_SHIFT_PULL_1               = (0x30000000 + 0x0019);

    public static final int XK_KNOB_2D_SHIFT_RIGHT_2              = (0x30000000 + 0x0020);
    public static final int XK_KNOB_2D_SHIFT_LEFT_2               = (0x30000000 + 0x0021);
    public static final int XK_KNOB_2D_SHIFT_UP_2                 = (0x30000000 + 0x0022);
    /**
     * Knob 2 adds 0x20 to each action, so down here is 0x30000000 + 0x20 + 0x5 = 0x30000025.
     */
    public static final int XK_KNOB_2D_SHIFT_DOWN_2               = (0x30000000 + 0x0025);
    public static final int XK_KNOB_2D_SHIFT_DOWN_RIGHT_2         = (0x30000000 + 0x0026);
    public static final int XK_KNOB_2D_SHIFT_DOWN_LEFT_2          = (0x30000000 + 0x0027);
    public static final int XK_KNOB_2D_SHIFT_UP_LEFT_2            = (0x30000000 + 0x0024);
    public static final int XK_KNOB_2D_SHIFT_UP_RIGHT_2           = (0x30000000 + 0x0023);
    public static final int XK_KNOB_2D_SHIFT_PUSH_2               = (0x30000000 + 0x0028);
    public static final int XK_KNOB_2D_SHIFT_PULL_2               = (0x30000000 + 0x0029);

    /**
     * Knob 3 adds 0x30, so its actions span 0x30000030 to 0x3000003F and all four knobs fit within
     * the first 0x40 values of the knob group.
     */
    public static final int XK_KNOB_2D_SHIFT_RIGHT_3              = (0x30000000 + 0x0030);
    public static final int XK_KNOB_2D_SHIFT_LEFT_3               = (0x30000000 + 0x0031);
    public static final int XK_KNOB_2D_SHIFT_UP_3                 = (0x30000000 + 0x0032);
    public static final int XK_KNOB_2D_SHIFT_DOWN_3               = (0x30000000 + 0x0035);
    public static final int XK_KNOB_2D_SHIFT_DOWN_RIGHT_3         = (0x30000000 + 0x0036);
    public static final int XK_KNOB_2D_SHIFT_DOWN_LEFT_3          = (0x30000000 + 0x0037);
    public static final int XK_KNOB_2D_SHIFT_UP_LEFT_3            = (0x30000000 + 0x0034);
    public static final int XK_KNOB_2D_SHIFT_UP_RIGHT_3           = (0x30000000 + 0x0033);
    public static final int XK_KNOB_2D_SHIFT_PUSH_3               = (0x30000000 + 0x0038);
    public static final int XK_KNOB_2D_SHIFT_PULL_3               = (0x30000000 + 0x0039);

    // Knob rotation keys.
    public static final int XK_KNOB_2D_ROTATE_z_0                 = (0x30000000 + 0x000E);
    /**
     * Each rotation axis uses a pair of consecutive offsets, the lower-case name on the even value
     * and the upper-case name on the odd one: x at 0xA and 0xB, y at 0xC and 0xD, z at 0xE and
     * 0xF.
     */
    public static final int XK_KNOB_2D_ROTATE_Z_0                 = (0x30000000 + 0x000F);
    public static final int XK_KNOB_2D_ROTATE_y_0                 = (0x30000000 + 0x000C);
    public static final int XK_KNOB_2D_ROTATE_Y_0                 = (0x30000000 + 0x000D);
    public static final int XK_KNOB_2D_ROTATE_x_0                 = (0x30000000 + 0x000A);
    public static final int XK_KNOB_2D_ROTATE_X_0                 = (0x30000000 + 0x000B);

    /**
     * Knob 1 rotations are knob 0's offsets plus 0x10, so z is 0x3000001E and Z is 0x3000001F.
     */
    public static final int XK_KNOB_2D_ROTATE_z_1                 = (0x30000000 + 0x001E);
    public static final int XK_KNOB_2D_ROTATE_Z_1                 = (0x30000000 + 0x001F);
    public static final int XK_KNOB_2D_ROTATE_y_1                 = (0x30000000 + 0x001C);
    public static final int XK_KNOB_2D_ROTATE_Y_1                 = (0x30000000 + 0x001D);
    public static final int XK_KNOB_2D_ROTATE_x_1                 = (0x30000000 + 0x001A);
    public static final int XK_KNOB_2D_ROTATE_X_1                 = (0x30000000 + 0x001B);

    /**
     * Knob 2 rotations occupy 0x3000002A to 0x3000002F, again the top six slots of that knob's
     * block.
     */
    public static final int XK_KNOB_2D_ROTATE_z_2                 = (0x30000000 + 0x002E);
    public static final int XK_KNOB_2D_ROTATE_Z_2                 = (0x30000000 + 0x002F);
    public static final int XK_KNOB_2D_ROTATE_y_2                 = (0x30000000 + 0x002C);
    public static final int XK_KNOB_2D_ROTATE_Y_2                 = (0x30000000 + 0x002D);
    public static final int XK_KNOB_2D_ROTATE_x_2                 = (0x30000000 + 0x002A);
    public static final int XK_KNOB_2D_ROTATE_X_2                 = (0x30000000 + 0x002B);

    /**
     * The upper-case Z on knob 3 below is 0x3000003F, the highest value in the whole knob group.
     */
    public static final int XK_KNOB_2D_ROTATE_z_3                 = (0x30000000 + 0x003E);
    public static final int XK_KNOB_2D_ROTATE_Z_3                 = (0x30000000 + 0x003F);
    public static final int XK_KNOB_2D_ROTATE_y_3                 = (0x30000000 + 0x003C);
    public static final int XK_KNOB_2D_ROTATE_Y_3                 = (0x30000000 + 0x003D);
    public static final int XK_KNOB_2D_ROTATE_x_3                 = (0x30000000 + 0x003A);
    public static final int XK_KNOB_2D_ROTATE_X_3                 = (0x30000000 + 0x003B);

}
