/*
 * Converts Android KeyEvents into key events for a remote server, each holding an X key symbol, a
 * press or release flag and an optional Unicode character. keyEventProducesText and
 * keyEventHasNonPrintingModifiers classify an incoming KeyEvent without converting it.
 * fromKeyEvent converts only non-printing keys, getting the symbol from getRfbKeyCode.
 * getRfbKeyCode prefers the key's Unicode character, passed through
 * VNCViewerSDK.unicodeToXKeySymbol, and otherwise looks up the Android key code in a fixed table.
 * equals and hashCode cover all three fields, so instances can serve as map keys and set members.
 */
package com.lantarex.viewer.android.input;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.KeyEvent;

import com.lantarex.viewersdk.VNCViewerSDK;

/**
 * A key event to be sent to the server, holding an X key symbol.
 */
public class VncKeyEvent
{
    /**
     * Leaves mUnicodeChar at 0; fromKeyEvent uses this form, so converted events only equal others
     * whose character is also 0.
     */
    public VncKeyEvent(int xKeyCode, boolean isKeyDown)
    {
        mXKeyCode = xKeyCode;
        mIsKeyDown = isKeyDown;
        mUnicodeChar = 0;
    }

    /**
     * Also records a Unicode character, which then takes part in equals and hashCode.
     */
    public VncKeyEvent(int xKeyCode, boolean isKeyDown, int unicodeChar)
    {
        mXKeyCode = xKeyCode;
        mIsKeyDown = isKeyDown;
        mUnicodeChar = unicodeChar;
    }


    /**
     * True when the key yields text that can be appended. From Honeycomb on, this is isPrintingKey
     * plus keys whose display label is a space, line or paragraph separator, plus Enter. Below
     * Honeycomb only isPrintingKey counts. Example: on Honeycomb or later, Enter gives true
     * through the key code check whatever its label is.
     */
    @SuppressLint("NewApi")
    public static boolean keyEventProducesText(KeyEvent ke)
    {
        boolean producesText = false;

        // work out which events produce text that can be appended to a string.
        // keys like esc, del, arrows, f keys etc. are excluded.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )
        {
            // getDisplayLabel gives the character shown on the key, and its Unicode category
            // decides the whitespace cases below.
            int type = Character.getType( ke.getKeyCharacterMap().getDisplayLabel(ke.getKeyCode()) );
            producesText =
                    ke.isPrintingKey() ||

                    // whitespace characters
                    (type == Character.SPACE_SEPARATOR)
                    || (type == Character.LINE_SEPARATOR)
                    || (type == Character.PARAGRAPH_SEPARATOR)

                    // return produces a newline
                    || ke.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    ;
        }
        else
        {
            producesText = ke.isPrintingKey();
        }

        return producesText;
    }

    /**
     * True when Alt or Sym is held; Ctrl, Meta and Function are only queried behind the Honeycomb
     * check. Shift is never counted, so Shift+a gives false.
     */
    public static boolean keyEventHasNonPrintingModifiers(KeyEvent ke)
    {
        boolean hasModifier = false;

        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )
        {
            hasModifier = ke.isAltPressed()
                    || ke.isSymPressed()
                    || ke.isCtrlPressed()
                    || ke.isMetaPressed()
                    || ke.isFunctionPressed();
        }
        else
        {
            hasModifier = ke.isAltPressed() || ke.isSymPressed();
        }

        return hasModifier;
    }


    /**
     * VncKeyEvent comparison, used in map/set test.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
        {
            return true;
        }

        if( ! (other instanceof VncKeyEvent) )
        {
            return false;
        }

        final VncKeyEvent that = (VncKeyEvent) other;

        // Any mismatch returns false, so two events are equal only when press state, key symbol
        // and character all match.
        if( mIsKeyDown != that.mIsKeyDown ){
            return false;
        }

        if( mXKeyCode != that.mXKeyCode ){
            return false;
        }

        if( mUnicodeChar != that.mUnicodeChar ){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the multiplier 31. Example: symbol 97,
        // character 0, press true gives (97*31+0)*31+1 = 93218.
        int result = mXKeyCode;
        result = 31 * result + mUnicodeChar;
        result = 31 * result + (mIsKeyDown ? 1 : 0);

        return  result;
    }

    /**
     * Returns null for printing keys and for keys getRfbKeyCode maps to 0. Otherwise it returns a
     * VncKeyEvent with mUnicodeChar 0. stripModifiers is passed straight through as
     * useUnmodifiedKey.
     */
    public static VncKeyEvent fromKeyEvent(KeyEvent eventFrom, boolean stripModifiers)
    {
        VncKeyEvent subEvent = null;

        // printing keys are not converted here
        if( !eventFrom.isPrintingKey() )
        {
            int rfbCode;
            rfbCode = getRfbKeyCode(eventFrom, stripModifiers);
            if (rfbCode == 0)
            {
                // A 0 code means no character and no table entry; the event is logged and dropped,
                // and the caller receives null.
                Log.w(TAG, String.format("fromKeyEvent: Unknown KeyEvent [%s]", eventFrom.toString()));
            }
            else
            {
                // Only ACTION_DOWN counts as a press; every other action, ACTION_UP included, is
                // recorded as a release.
                subEvent = new VncKeyEvent(rfbCode, (eventFrom.getAction() == KeyEvent.ACTION_DOWN ? true : false));
            }
        }

        return subEvent;
    }

    /**
     * Returns an X key symbol for the event, or 0 when it has neither a character nor a table
     * entry. The character path always wins over the table, so the table only matters for keys
     * that report no character.
     */
    public static int getRfbKeyCode( KeyEvent ke, boolean useUnmodifiedKey )
    {
        // either ignore all modifiers, or keep only the shift state
        int keyCode;
        // Passing 0 drops every modifier, while the mask keeps only the shift bits. Example:
        // Shift+a gives 'a' with useUnmodifiedKey true and 'A' with false. Ctrl+a gives 'a' either
        // way, since Ctrl is masked out.
        if( useUnmodifiedKey )
        {
            keyCode = ke.getUnicodeChar(0);
        }
        else
        {
            keyCode = ke.getUnicodeChar(ke.getMetaState() & KeyEvent.META_SHIFT_MASK);
        }

        // if there's a unicode character use it, otherwise map the key code
        if (keyCode != 0)
        {
            // A key that yields a character, such as a letter or digit, never reaches the table
            // below.
            keyCode = VNCViewerSDK.unicodeToXKeySymbol(keyCode);
        }
        else
        {
            // Cases that only break leave keyCode at 0, the same result as default. Letters,
            // digits, Enter, media keys and many others therefore give 0 on this path.
            switch (ke.getKeyCode())
            {
                case KeyEvent.KEYCODE_0:
                    break;
                case KeyEvent.KEYCODE_1:
                    break;
                case KeyEvent.KEYCODE_2:
                    break;
                case KeyEvent.KEYCODE_3:
                    break;
                case KeyEvent.KEYCODE_4:
                    break;
                case KeyEvent.KEYCODE_5:
                    break;
                case KeyEvent.KEYCODE_6:
                    break;
                case KeyEvent.KEYCODE_7:
                    break;
                case KeyEvent.KEYCODE_8:
                    break;
                case KeyEvent.KEYCODE_9:
                    break;
                case KeyEvent.KEYCODE_A:
                    break;
                case KeyEvent.KEYCODE_ALT_LEFT:
                    // Left and right variants of Alt, Ctrl and Shift get distinct symbols, so the
                    // server can tell them apart.
                    keyCode = 0xFFE9;
                    break;
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    keyCode = 0xFFEA;
                    break;
                case KeyEvent.KEYCODE_APOSTROPHE:
                    break;
                case KeyEvent.KEYCODE_AT:
                    break;
                case KeyEvent.KEYCODE_B:
                    break;
                case KeyEvent.KEYCODE_BACK:
                    break;
                case KeyEvent.KEYCODE_BACKSLASH:
                    break;
                case KeyEvent.KEYCODE_C:
                    break;
                case KeyEvent.KEYCODE_CALL:
                    break;
                case KeyEvent.KEYCODE_CAMERA:
                    break;
                case KeyEvent.KEYCODE_CLEAR:
                    break;
                case KeyEvent.KEYCODE_COMMA:
                    break;
                case KeyEvent.KEYCODE_CTRL_LEFT:
                    keyCode = 0xFFE3;
                    break;
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    keyCode = 0xFFE4;
                    break;
                case KeyEvent.KEYCODE_D:
                    break;
                case KeyEvent.KEYCODE_DEL:
                    // DEL and FORWARD_DEL map to different symbols, 0xFF08 and 0xFFFF.
                    keyCode = 0xFF08;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    keyCode = 0xFF0D;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyCode = 0xFF54;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyCode = 0xFF51;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyCode = 0xFF53;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    keyCode = 0xFF52;
                    break;
                case KeyEvent.KEYCODE_E:
                    break;
                case KeyEvent.KEYCODE_ENDCALL:
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    break;
                case KeyEvent.KEYCODE_ENVELOPE:
                    break;
                case KeyEvent.KEYCODE_EQUALS:
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    keyCode = 0xFF1B;
                    break;
                case KeyEvent.KEYCODE_EXPLORER:
                    break;
                case KeyEvent.KEYCODE_F:
                    break;
                case KeyEvent.KEYCODE_FOCUS:
                    break;
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    keyCode = 0xFFFF;
                    break;
                case KeyEvent.KEYCODE_G:
                    break;
                case KeyEvent.KEYCODE_GRAVE:
                    break;
                case KeyEvent.KEYCODE_H:
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    break;
                case KeyEvent.KEYCODE_HOME:
                    break;
                case KeyEvent.KEYCODE_I:
                    break;
                case KeyEvent.KEYCODE_J:
                    break;
                case KeyEvent.KEYCODE_K:
                    break;
                case KeyEvent.KEYCODE_L:
                    break;
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                    break;
                case KeyEvent.KEYCODE_M:
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    break;
                case KeyEvent.KEYCODE_MENU:
                    break;
                case KeyEvent.KEYCODE_MINUS:
                    break;
                case KeyEvent.KEYCODE_MUTE:
                    break;
                case KeyEvent.KEYCODE_N:
                    break;
                case KeyEvent.KEYCODE_NOTIFICATION:
                    break;
                case KeyEvent.KEYCODE_NUM:
                    break;
                case KeyEvent.KEYCODE_O:
                    break;
                case KeyEvent.KEYCODE_P:
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    keyCode = 0xFF56;
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    keyCode = 0xFF55;
                    break;
                case KeyEvent.KEYCODE_PERIOD:
                    break;
                case KeyEvent.KEYCODE_PICTSYMBOLS:
                    break;
                case KeyEvent.KEYCODE_PLUS:
                    break;
                case KeyEvent.KEYCODE_POUND:
                    break;
                case KeyEvent.KEYCODE_POWER:
                    break;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    break;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    break;
                case KeyEvent.KEYCODE_Q:
                    break;
                case KeyEvent.KEYCODE_R:
                    break;
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                    break;
                case KeyEvent.KEYCODE_S:
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    break;
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    keyCode = 0xFFE1;
                    break;
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    keyCode = 0xFFE2;
                    break;
                case KeyEvent.KEYCODE_SLASH:
                    break;
                case KeyEvent.KEYCODE_SOFT_LEFT:
                    break;
                case KeyEvent.KEYCODE_SOFT_RIGHT:
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    // Space maps to 0x20, its own character value. That value is only used when
                    // getUnicodeChar reported no character.
                    keyCode = 0x20;
                    break;
                case KeyEvent.KEYCODE_STAR:
                    break;
                case KeyEvent.KEYCODE_SYM:
                    break;
                case KeyEvent.KEYCODE_T:
                    break;
                case KeyEvent.KEYCODE_TAB:
                    keyCode = 0xFF09;
                    break;
                case KeyEvent.KEYCODE_U:
                    break;
                case KeyEvent.KEYCODE_UNKNOWN:
                    break;
                case KeyEvent.KEYCODE_V:
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    break;
                case KeyEvent.KEYCODE_W:
                    break;
                case KeyEvent.KEYCODE_X:
                    break;
                case KeyEvent.KEYCODE_Y:
                    break;
                case KeyEvent.KEYCODE_Z:
                    break;
                case KeyEvent.KEYCODE_META_LEFT:
                    break;
                case KeyEvent.KEYCODE_META_RIGHT:
                    break;
                case KeyEvent.KEYCODE_CAPS_LOCK:
                    break;
                case KeyEvent.KEYCODE_SCROLL_LOCK:
                    break;
                case KeyEvent.KEYCODE_BREAK:
                    break;
                case KeyEvent.KEYCODE_MOVE_HOME:
                    keyCode = 0xFF50;
                    break;
                case KeyEvent.KEYCODE_MOVE_END:
                    keyCode = 0xFF57;
                    break;
                case KeyEvent.KEYCODE_INSERT:
                    keyCode = 0xFF63;
                    break;
                // F1 to F12 take consecutive values starting at 0xFFBE. Example: F5 is 0xFFBE + 4
                // = 0xFFC2.
                case KeyEvent.KEYCODE_F1:
                    keyCode = 0xFFBE;
                    break;
                case KeyEvent.KEYCODE_F2:
                    keyCode = 0xFFBF;
                    break;
                case KeyEvent.KEYCODE_F3:
                    keyCode = 0xFFC0;
                    break;
                case KeyEvent.KEYCODE_F4:
                    keyCode = 0xFFC1;
                    break;
                case KeyEvent.KEYCODE_F5:
                    keyCode = 0xFFC2;
                    break;
                case KeyEvent.KEYCODE_F6:
                    keyCode = 0xFFC3;
                    break;
                case KeyEvent.KEYCODE_F7:
                    keyCode = 0xFFC4;
                    break;
                case KeyEvent.KEYCODE_F8:
                    keyCode = 0xFFC5;
                    break;
                case KeyEvent.KEYCODE_F9:
                    keyCode = 0xFFC6;
                    break;
                case KeyEvent.KEYCODE_F10:
                    keyCode = 0xFFC7;
                    break;
                case KeyEvent.KEYCODE_F11:
                    keyCode = 0xFFC8;
                    break;
                case KeyEvent.KEYCODE_F12:
                    keyCode = 0xFFC9;
                    break;
                default:
                    // Any key code not listed gives 0, which fromKeyEvent treats as unknown.
                    keyCode = 0;
                    break;
            }
        }
        return keyCode;
    }

    /**
     * Log tag for the warning in fromKeyEvent.
     */
    private static final String TAG = "VncKeyEvent";

    /**
     * The X key symbol to send. It is public, mutable and part of hashCode, so changing it while
     * the event sits in a hashed set or serves as a map key makes it unfindable.
     */
    public int mXKeyCode;
    /**
     * True for a press, false for a release.
     */
    public boolean mIsKeyDown;
    /**
     * Unicode character carried with the event, or 0 when none was given.
     */
    public int mUnicodeChar;
}
