/*
 * Holds int key codes for MirrorLink key events, all of the form 0x3000xxxx, where bits 8-15
 * select the key group: 0x00 for knobs, 0x01 for the ITU-T E.161 keypad, 0x02 for device keys,
 * 0x03 for function keys and 0x04 for multimedia keys. The groups occupy disjoint ranges, so one
 * int identifies both the group and the key within it. The class has no state or methods, and
 * callers only read its constants.
 */
package com.lantarex.mirrorlink;

/**
 * Declared abstract with only static final fields, so it is never instantiated. Each field is a
 * compile-time constant that Java inlines into the classes that use it, so a changed value only
 * takes effect once those classes are recompiled.
 */
public abstract class VNCMirrorLinkKeys {

  /* 0x3000xxxx: knob key codes, the knob index is held in bits 4-7 */
  public static final int XK_KNOB_2D_ROTATE_x_0         = 0x3000000a;
  public static final int XK_KNOB_2D_ROTATE_y_0         = 0x3000000c;
  public static final int XK_KNOB_2D_ROTATE_z_0         = 0x3000000e;
  /**
   * The low nibble encodes the knob action. Lowercase rotations x, y and z take the even values
   * 0xa, 0xc and 0xe, and each uppercase counterpart takes the next odd value (x is 0xa, X is
   * 0xb).
   */
  public static final int XK_KNOB_2D_ROTATE_X_0         = 0x3000000b;
  public static final int XK_KNOB_2D_ROTATE_Y_0         = 0x3000000d;
  public static final int XK_KNOB_2D_ROTATE_Z_0         = 0x3000000f;
  /**
   * Shift directions use low-nibble values 0x0 to 0x7 in no declaration order. Only the numeric
   * value matters to receivers, so reordering these lines changes nothing, but changing a value
   * does.
   */
  public static final int XK_KNOB_2D_SHIFT_RIGHT_0      = 0x30000000;
  public static final int XK_KNOB_2D_SHIFT_UP_RIGHT_0   = 0x30000003;
  public static final int XK_KNOB_2D_SHIFT_UP_0         = 0x30000002;
  public static final int XK_KNOB_2D_SHIFT_UP_LEFT_0    = 0x30000004;
  public static final int XK_KNOB_2D_SHIFT_LEFT_0       = 0x30000001;
  public static final int XK_KNOB_2D_SHIFT_DOWN_LEFT_0  = 0x30000007;
  public static final int XK_KNOB_2D_SHIFT_DOWN_0       = 0x30000005;
  public static final int XK_KNOB_2D_SHIFT_DOWN_RIGHT_0 = 0x30000006;
  /**
   * Push (0x8) and pull (0x9) together with the shifts and rotations use all 16 low-nibble values,
   * so a knob has no free action slot left.
   */
  public static final int XK_KNOB_2D_SHIFT_PUSH_0       = 0x30000008;
  public static final int XK_KNOB_2D_SHIFT_PULL_0       = 0x30000009;

  /**
   * In Java << binds tighter than |, so this evaluates as 0x3000000a | 0x10 = 0x3000001a. Every
   * knob-1 code is the knob-0 code with bit 4 set.
   */
  public static final int XK_KNOB_2D_ROTATE_x_1         = 0x3000000a | 0x01 << 4;
  public static final int XK_KNOB_2D_ROTATE_y_1         = 0x3000000c | 0x01 << 4;
  public static final int XK_KNOB_2D_ROTATE_z_1         = 0x3000000e | 0x01 << 4;
  public static final int XK_KNOB_2D_ROTATE_X_1         = 0x3000000b | 0x01 << 4;
  public static final int XK_KNOB_2D_ROTATE_Y_1         = 0x3000000d | 0x01 << 4;
  public static final int XK_KNOB_2D_ROTATE_Z_1         = 0x3000000f | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_RIGHT_1      = 0x30000000 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_RIGHT_1   = 0x30000003 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_1         = 0x30000002 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_LEFT_1    = 0x30000004 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_LEFT_1       = 0x30000001 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_LEFT_1  = 0x30000007 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_1       = 0x30000005 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_RIGHT_1 = 0x30000006 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_PUSH_1       = 0x30000008 | 0x01 << 4;
  public static final int XK_KNOB_2D_SHIFT_PULL_1       = 0x30000009 | 0x01 << 4;

  /**
   * Knob index 2 is shifted into bits 4-7, giving 0x20 here, so for example rotate x becomes
   * 0x3000002a and shift right becomes 0x30000020.
   */
  public static final int XK_KNOB_2D_ROTATE_x_2         = 0x3000000a | 0x02 << 4;
  public static final int XK_KNOB_2D_ROTATE_y_2         = 0x3000000c | 0x02 << 4;
  public static final int XK_KNOB_2D_ROTATE_z_2         = 0x3000000e | 0x02 << 4;
  public static final int XK_KNOB_2D_ROTATE_X_2         = 0x3000000b | 0x02 << 4;
  public static final int XK_KNOB_2D_ROTATE_Y_2         = 0x3000000d | 0x02 << 4;
  public static final int XK_KNOB_2D_ROTATE_Z_2         = 0x3000000f | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_RIGHT_2      = 0x30000000 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_RIGHT_2   = 0x30000003 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_2         = 0x30000002 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_LEFT_2    = 0x30000004 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_LEFT_2       = 0x30000001 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_LEFT_2  = 0x30000007 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_2       = 0x30000005 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_RIGHT_2 = 0x30000006 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_PUSH_2       = 0x30000008 | 0x02 << 4;
  public static final int XK_KNOB_2D_SHIFT_PULL_2       = 0x30000009 | 0x02 << 4;

  /**
   * Knob 3 gives the highest knob code, 0x3000003f. Even knob index 15 would only reach
   * 0x300000ff, which stays below the ITU group at 0x30000100, so knob codes cannot overlap
   * another group.
   */
  public static final int XK_KNOB_2D_ROTATE_x_3         = 0x3000000a | 0x03 << 4;
  public static final int XK_KNOB_2D_ROTATE_y_3         = 0x3000000c | 0x03 << 4;
  public static final int XK_KNOB_2D_ROTATE_z_3         = 0x3000000e | 0x03 << 4;
  public static final int XK_KNOB_2D_ROTATE_X_3         = 0x3000000b | 0x03 << 4;
  public static final int XK_KNOB_2D_ROTATE_Y_3         = 0x3000000d | 0x03 << 4;
  public static final int XK_KNOB_2D_ROTATE_Z_3         = 0x3000000f | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_RIGHT_3      = 0x30000000 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_RIGHT_3   = 0x30000003 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_3         = 0x30000002 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_UP_LEFT_3    = 0x30000004 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_LEFT_3       = 0x30000001 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_LEFT_3  = 0x30000007 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_3       = 0x30000005 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_DOWN_RIGHT_3 = 0x30000006 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_PUSH_3       = 0x30000008 | 0x03 << 4;
  public static final int XK_KNOB_2D_SHIFT_PULL_3       = 0x30000009 | 0x03 << 4;

  /** 0x3000xxxx: device key codes */
  public static final int XK_DEVICE_PHONE_CALL     = 0x30000200;
  /**
   * Device keys use group byte 0x02, and their 16 codes fill low-byte values 0x00 to 0x0f without
   * gaps.
   */
  public static final int XK_DEVICE_PHONE_END      = 0x30000201;
  public static final int XK_DEVICE_SOFT_LEFT      = 0x30000202;
  public static final int XK_DEVICE_SOFT_MIDDLE    = 0x30000203;
  public static final int XK_DEVICE_SOFT_RIGHT     = 0x30000204;
  public static final int XK_DEVICE_APPLICATION    = 0x30000205;
  public static final int XK_DEVICE_OK             = 0x30000206;
  public static final int XK_DEVICE_DELETE         = 0x30000207;
  public static final int XK_DEVICE_ZOOM_IN        = 0x30000208;
  public static final int XK_DEVICE_ZOOM_OUT       = 0x30000209;
  public static final int XK_DEVICE_CLEAR          = 0x3000020a;
  public static final int XK_DEVICE_FORWARD        = 0x3000020b;
  public static final int XK_DEVICE_BACKWARD       = 0x3000020c;
  public static final int XK_DEVICE_HOME           = 0x3000020d;
  public static final int XK_DEVICE_SEARCH         = 0x3000020e;
  public static final int XK_DEVICE_MENU           = 0x3000020f;

  /** 0x3000xxxx: ITU-T E.161 key codes */
  public static final int XK_ITU_KEY_0             = 0x30000100;
  /**
   * For the ITU digits the low byte equals the digit, so digit d maps to 0x30000100 + d, and 7
   * maps to 0x30000107.
   */
  public static final int XK_ITU_KEY_1             = 0x30000101;
  public static final int XK_ITU_KEY_2             = 0x30000102;
  public static final int XK_ITU_KEY_3             = 0x30000103;
  public static final int XK_ITU_KEY_4             = 0x30000104;
  public static final int XK_ITU_KEY_5             = 0x30000105;
  public static final int XK_ITU_KEY_6             = 0x30000106;
  public static final int XK_ITU_KEY_7             = 0x30000107;
  public static final int XK_ITU_KEY_8             = 0x30000108;
  public static final int XK_ITU_KEY_9             = 0x30000109;
  /**
   * Asterisk and pound continue after digit 9 at 0x0a and 0x0b, so the group spans 0x30000100 to
   * 0x3000010b.
   */
  public static final int XK_ITU_KEY_ASTERIX       = 0x3000010a;
  public static final int XK_ITU_KEY_POUND         = 0x3000010b;

  /** 0x3000xxxx: function keys 0-12 */
  public static final int XK_FUNCTION_KEY_0        = 0x30000300;
  /**
   * The low byte equals the function key number, so key 12 is 0x3000030c. Key 0 is included,
   * giving 13 codes in this group.
   */
  public static final int XK_FUNCTION_KEY_1        = 0x30000301;
  public static final int XK_FUNCTION_KEY_2        = 0x30000302;
  public static final int XK_FUNCTION_KEY_3        = 0x30000303;
  public static final int XK_FUNCTION_KEY_4        = 0x30000304;
  public static final int XK_FUNCTION_KEY_5        = 0x30000305;
  public static final int XK_FUNCTION_KEY_6        = 0x30000306;
  public static final int XK_FUNCTION_KEY_7        = 0x30000307;
  public static final int XK_FUNCTION_KEY_8        = 0x30000308;
  public static final int XK_FUNCTION_KEY_9        = 0x30000309;
  public static final int XK_FUNCTION_KEY_10       = 0x3000030a;
  public static final int XK_FUNCTION_KEY_11       = 0x3000030b;
  public static final int XK_FUNCTION_KEY_12       = 0x3000030c;

  /** 0x3000xxxx: multimedia keys */
  public static final int XK_MULTIMEDIA_PLAY       = 0x30000400;
  /**
   * Multimedia keys use group byte 0x04, with consecutive low-byte values from 0x00 (play) to 0x09
   * (photo).
   */
  public static final int XK_MULTIMEDIA_PAUSE      = 0x30000401;
  public static final int XK_MULTIMEDIA_STOP       = 0x30000402;
  public static final int XK_MULTIMEDIA_FORWARD    = 0x30000403;
  public static final int XK_MULTIMEDIA_REWIND     = 0x30000404;
  public static final int XK_MULTIMEDIA_NEXT       = 0x30000405;
  public static final int XK_MULTIMEDIA_PREVIOUS   = 0x30000406;
  public static final int XK_MULTIMEDIA_MUTE       = 0x30000407;
  public static final int XK_MULTIMEDIA_UNMUTE     = 0x30000408;
  /**
   * This is the last multimedia code, so the next free value in the group is 0x3000040a. Because
   * these are plain ints, two names sharing one value could not be told apart by a receiver.
   */
  public static final int XK_MULTIMEDIA_PHOTO      = 0x30000409;

} // class VNCMirrorLinkKeys
