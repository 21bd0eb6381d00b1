/*
 * Holds X11 keysym constants and RFB pointer button bits used by the input calls, plus native
 * conversions between keysyms and Unicode code points.
 */
package com.lantarex.vncviewer.jni;

public final class SymbolBindings
{
    private SymbolBindings()
    {
    }

    /**
     * Maps between keysyms and Unicode code points in both directions, so typed characters can be
     * sent as keysyms and keysyms shown as text.
     */
    public static native int keysymToUnicode(int keysym);
    public static native int unicodeToKeysym(int unicode);

    /**
     * Non-printing keys sit in the 0xff00 block of the keysym space, apart from printable Latin-1
     * keysyms, which equal their code point.
     */
    public static final int XK_BackSpace        =   0xff08;
    public static final int XK_Tab              =   0xff09;
    public static final int XK_Return           =   0xff0d;
    public static final int XK_Pause            =   0xff13;
    public static final int XK_Scroll_Lock      =   0xff14;
    public static final int XK_Sys_Req          =   0xff15;
    public static final int XK_Escape           =   0xff1b;
    /**
     * Home through End run from 0xff50 to 0xff57, with the arrows consecutive in the order Left,
     * Up, Right, Down.
     */
    public static final int XK_Home             =   0xff50;
    public static final int XK_Left             =   0xff51;
    public static final int XK_Up               =   0xff52;
    public static final int XK_Right            =   0xff53;
    public static final int XK_Down             =   0xff54;
    public static final int XK_Page_Up          =   0xff55;
    public static final int XK_Page_Down        =   0xff56;
    public static final int XK_End              =   0xff57;
    public static final int XK_Print            =   0xff61;
    public static final int XK_Insert           =   0xff63;
    public static final int XK_Menu           	=   0xff67;
    public static final int XK_Break            =   0xff6b;
    /**
     * The keypad keys occupy 0xff80 to 0xffbd, separate from the main-block keys with the same
     * meaning, such as Return 0xff0d against KP_Enter 0xff8d.
     */
    public static final int XK_KP_Enter         =   0xff8d;
    public static final int XK_KP_Home          =   0xff95;
    public static final int XK_KP_Left          =   0xff96;
    public static final int XK_KP_Up            =   0xff97;
    public static final int XK_KP_Right         =   0xff98;
    public static final int XK_KP_Down          =   0xff99;
    public static final int XK_KP_Page_Up       =   0xff9a;
    public static final int XK_KP_Page_Down     =   0xff9b;
    public static final int XK_KP_End           =   0xff9c;
    public static final int XK_KP_Insert        =   0xff9e;
    public static final int XK_KP_Delete        =   0xff9f;
    public static final int XK_KP_Multiply      =   0xffaa;
    public static final int XK_KP_Add           =   0xffab;
    public static final int XK_KP_Separator     =   0xffac;
    public static final int XK_KP_Subtract      =   0xffad;
    public static final int XK_KP_Decimal       =   0xffae;
    public static final int XK_KP_Divide        =   0xffaf;
    /**
     * Keypad digits are consecutive, so digit d is XK_KP_0 + d; for example, 5 gives 0xffb0 + 5 =
     * 0xffb5.
     */
    public static final int XK_KP_0             =   0xffb0;
    public static final int XK_KP_1             =   0xffb1;
    public static final int XK_KP_2             =   0xffb2;
    public static final int XK_KP_3             =   0xffb3;
    public static final int XK_KP_4             =   0xffb4;
    public static final int XK_KP_5             =   0xffb5;
    public static final int XK_KP_6             =   0xffb6;
    public static final int XK_KP_7             =   0xffb7;
    public static final int XK_KP_8             =   0xffb8;
    public static final int XK_KP_9             =   0xffb9;
    /**
     * Function keys are consecutive, so Fn is XK_F1 + n - 1; for example, F10 is 0xffbe + 9 =
     * 0xffc7.
     */
    public static final int XK_F1               =   0xffbe;
    public static final int XK_F2               =   0xffbf;
    public static final int XK_F3               =   0xffc0;
    public static final int XK_F4               =   0xffc1;
    public static final int XK_F5               =   0xffc2;
    public static final int XK_F6               =   0xffc3;
    public static final int XK_F7               =   0xffc4;
    public static final int XK_F8               =   0xffc5;
    public static final int XK_F9               =   0xffc6;
    public static final int XK_F10              =   0xffc7;
    public static final int XK_F11              =   0xffc8;
    public static final int XK_F12              =   0xffc9;
    /**
     * The source order differs from the numeric order, since Shift_L 0xffe1 lies below Control_L
     * 0xffe3. Each left/right pair differs by one.
     */
    public static final int XK_Control_L        =   0xffe3;
    public static final int XK_Control_R        =   0xffe4;
    public static final int XK_Shift_L          =   0xffe1;
    public static final int XK_Shift_R          =   0xffe2;
    /**
     * Uppercase hex digits give the same values as the lowercase form used elsewhere.
     */
    public static final int XK_Alt_L            =   0xFFE9;
    public static final int XK_Alt_R            =   0xFFEA;
    public static final int XK_Super_L          =   0xffeb;
    public static final int XK_Super_R          =   0xffec;
    /**
     * Delete takes 0xffff, the last value of the function block.
     */
    public static final int XK_Delete           =   0xffff;
    /**
     * Lies in the 0xfe00 block, outside the 0xff00 range of the other keys.
     */
    public static final int XK_ISO_Level3_Shift =   0xfe03;
    /**
     * ' ' is 0x20, which works because Latin-1 keysyms equal their character code.
     */
    public static final int XK_Space            =   ' ';

    /**
     * Each value is one bit of the RFB pointer mask, so held buttons combine by OR. Bits 0 to 2
     * are buttons, bits 3 and 4 are vertical wheel steps, and bits 5 and 6 are horizontal wheel
     * steps.
     */
    public static final int BUTTON_NONE         =   0;
    public static final int BUTTON_LEFT         =   1;
    public static final int BUTTON_MIDDLE       =   2;
    public static final int BUTTON_RIGHT        =   4;
    public static final int BUTTON_WHEEL_UP     =   8;
    public static final int BUTTON_WHEEL_DOWN   =   16;
    public static final int BUTTON_WHEEL_LEFT   =   32;
    public static final int BUTTON_WHEEL_RIGHT  =   64;
    /**
     * The numbered aliases follow BUTTON_n = 1 << (n - 1); for example, BUTTON_5 is 1 << 4 = 16,
     * the same as BUTTON_WHEEL_DOWN.
     */
    public static final int BUTTON_1            =   BUTTON_LEFT;
    public static final int BUTTON_2            =   BUTTON_MIDDLE;
    public static final int BUTTON_3            =   BUTTON_RIGHT;
    public static final int BUTTON_4            =   BUTTON_WHEEL_UP;
    public static final int BUTTON_5            =   BUTTON_WHEEL_DOWN;
    public static final int BUTTON_6            =   BUTTON_WHEEL_LEFT;
    public static final int BUTTON_7            =   BUTTON_WHEEL_RIGHT;
    /**
     * 128 is 1 << 7, the top bit of an 8-bit mask, and it has no named alias.
     */
    public static final int BUTTON_8            =   128;
}
