/*
 * Catalog of special keys as shared constants, each holding a layout view id, an X keysym, an
 * Android key code, a label, an icon resource and a mutable pressed flag. The private constructor
 * overloads all delegate to the seven-argument one and differ only in which of type, key code,
 * icon and function flag they default. Equality and hashing use only type, keysym and key code, so
 * view id, label and icon do not affect them. Each instance also gets a random UUID string as its
 * identifier.
 */
package com.lantarex.viewer.android.ui;

import com.lantarex.viewer.android.R;

import java.util.UUID;

/**
 * Describes a special key: its view, X keysym, Android key code, label and icon.
 */
public final class KeyboardKey2 {

    /**
     * Six-argument overload: explicit type, key code and icon, with the function flag false.
     */
    public static final KeyboardKey2 SHIFT      = new KeyboardKey2(Type.MODIFIER, R.id.key_left_shift, 65505, 59,  "Shift", R.drawable.key_shift);
    /**
     * Byte overload: key code 0, icon 0 and function flag false.
     */
    public static final KeyboardKey2 CTRL       = new KeyboardKey2(Type.MODIFIER, R.id.key_left_ctrl, 65507, "Ctrl", (byte) 0);
    public static final KeyboardKey2 ALT        = new KeyboardKey2(Type.MODIFIER, R.id.key_alt, 65513, "Alt", (byte) 0);
    /**
     * Overload (viewId, keysym, label, icon): MODIFIER type, key code 0, function flag false.
     */
    public static final KeyboardKey2 OPTION     = new KeyboardKey2(R.id.key_option, 65027, "Option", R.drawable.key_option);
    public static final KeyboardKey2 CMD        = new KeyboardKey2(R.id.key_cmd, 65515, "CMD", R.drawable.key_super);
    /**
     * Shares keysym 65515 with CMD, and both are MODIFIER with key code 0, so CMD.equals(WINDOWS)
     * is true and their hashes match; only view id, label, icon and UUID tell them apart.
     */
    public static final KeyboardKey2 WINDOWS    = new KeyboardKey2(R.id.key_windows, 65515, "Windows", R.drawable.key_windows);

    public static final KeyboardKey2 BACKSPACE  = new KeyboardKey2(Type.NORMAL, R.id.key_backspace, 65288, 67,  "Backspace", R.drawable.key_backspace);
    public static final KeyboardKey2 DEL        = new KeyboardKey2(Type.NORMAL, R.id.key_del, 65535, "Del", (byte) 0);
    public static final KeyboardKey2 ESC        = new KeyboardKey2(Type.NORMAL, R.id.key_esc, 65307, "Esc", (byte) 0);
    public static final KeyboardKey2 TAB        = new KeyboardKey2(Type.NORMAL, R.id.key_tab, 65289, "Tab", (byte) 0);
    public static final KeyboardKey2 INSERT     = new KeyboardKey2(Type.NORMAL, R.id.key_insert, 65379, "Ins", (byte) 0);
    public static final KeyboardKey2 ENTER      = new KeyboardKey2(Type.NORMAL, R.id.key_return, 65293, 66,  "Enter", R.drawable.key_return);

    /**
     * Overload (viewId, keysym, icon, label): NORMAL type with the function flag true; putting the
     * label before the icon would select the MODIFIER overload instead.
     */
    public static final KeyboardKey2 ARROW_UP    = new KeyboardKey2(R.id.key_arrow_up, 65362, R.drawable.key_up, "Up Arrow");
    public static final KeyboardKey2 ARROW_DOWN  = new KeyboardKey2(R.id.key_arrow_down, 65364, R.drawable.key_down, "Down Arrow");
    public static final KeyboardKey2 ARROW_LEFT  = new KeyboardKey2(R.id.key_arrow_left, 65361, R.drawable.key_left, "Left Arrow");
    public static final KeyboardKey2 ARROW_RIGHT = new KeyboardKey2(R.id.key_arrow_right, 65363, R.drawable.key_right, "Right Arrow");
    /**
     * Unlike the arrows, these go through the byte overload, so their function flag is false.
     */
    public static final KeyboardKey2 HOME        = new KeyboardKey2(Type.NORMAL, R.id.key_home, 65360, "Home", (byte) 0);
    public static final KeyboardKey2 END         = new KeyboardKey2(Type.NORMAL, R.id.key_end, 65367, "End", (byte) 0);
    public static final KeyboardKey2 PAGE_UP   = new KeyboardKey2(Type.NORMAL, R.id.key_page_up, 65365, "Page Up", (byte) 0);
    public static final KeyboardKey2 PAGE_DOWN = new KeyboardKey2(Type.NORMAL, R.id.key_page_down, 65366, "Page Down", (byte) 0);

    /**
     * Three-argument overload: NORMAL type, no key code, no icon, function flag true.
     */
    public static final KeyboardKey2 F1          = new KeyboardKey2(R.id.key_f1, 65470, "F1");
    public static final KeyboardKey2 F2          = new KeyboardKey2(R.id.key_f2, 65471, "F2");
    public static final KeyboardKey2 F3          = new KeyboardKey2(R.id.key_f3, 65472, "F3");
    public static final KeyboardKey2 F4          = new KeyboardKey2(R.id.key_f4, 65473, "F4");
    public static final KeyboardKey2 F5          = new KeyboardKey2(R.id.key_f5, 65474, "F5");
    public static final KeyboardKey2 F6          = new KeyboardKey2(R.id.key_f6, 65475, "F6");
    public static final KeyboardKey2 F7          = new KeyboardKey2(R.id.key_f7, 65476, "F7");
    public static final KeyboardKey2 F8          = new KeyboardKey2(R.id.key_f8, 65477, "F8");
    public static final KeyboardKey2 F9          = new KeyboardKey2(R.id.key_f9, 65478, "F9");
    public static final KeyboardKey2 F10         = new KeyboardKey2(R.id.key_f10, 65479, "F10");
    public static final KeyboardKey2 F11         = new KeyboardKey2(R.id.key_f11, 65480, "F11");
    public static final KeyboardKey2 F12         = new KeyboardKey2(R.id.key_f12, 65481, "F12");

    /**
     * Plain int constants; getType returns one of these values.
     */
    public static final class Type {
        public static final int NORMAL = 0;
        public static final int MODIFIER = 1;
    }

    /**
     * Generated once per instance, so each constant keeps its id for the life of the process,
     * though the id changes between runs.
     */
    private String uuid;
    private int type;
    private int viewId;
    private int keysym;
    private int keyCode;
    /**
     * The constants are static, so this flag is shared by every holder of the same key.
     */
    private boolean pressed;
    private String label;
    private int iconRes;
    private boolean isFunction;

    /**
     * Every other constructor ends here; pressed always starts false.
     */
    private KeyboardKey2(int type, int viewId, int keysym, int keyCode, int iconResId, String label, boolean isFunction) {
        this.uuid = UUID.randomUUID().toString();
        this.type = type;
        this.viewId = viewId;
        this.keysym = keysym;
        this.keyCode = keyCode;
        this.iconRes = iconResId;
        this.pressed = false;
        this.label = label;
        this.isFunction = isFunction;
    }

    private KeyboardKey2(int viewId, int keysym, String label, int iconResId) {
        this(Type.MODIFIER, viewId, keysym, 0, iconResId, label, false);
    }

    private KeyboardKey2(int viewId, int keysym, int iconResId, String label) {
        this(Type.NORMAL, viewId, keysym, 0, iconResId, label, true);
    }

    private KeyboardKey2(int type, int viewId, int keysym, int keyCode, String label, int iconResId) {
        this(type, viewId, keysym, keyCode, iconResId, label, false);
    }

    // The byte parameter only tells this overload apart from the icon variant
    private KeyboardKey2(int type, int viewId, int keysym, String label, byte noIcon) {
        this(type, viewId, keysym, 0, 0, label, false);
    }

    private KeyboardKey2(int viewId, int keysym, String label) {
        this(Type.NORMAL, viewId, keysym, 0, 0, label, true);
    }

    public String describe() {
        // Debug text with the label quoted; the uuid and the pressed flag are not included.
        return String.format("KeyboardKey.Info(%d, %d, %d, %d, \"%s\", %d )", type, viewId, keysym, keyCode, label, iconRes);
    }

    public boolean isPressed() {
        return pressed;
    }

    /**
     * Changes the shared constant's state; nothing here notifies a KeyStateListener, so callers
     * must report the change themselves.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public int getType() {
        return type;
    }

    public int getViewId() {
        return viewId;
    }

    public int getKeysym() {
        return keysym;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    /**
     * True for the arrow keys and F1 to F12, false for all the other constants.
     */
    public boolean isFunction() {
        return isFunction;
    }

    /**
     * Returns the random uuid, not the view id.
     */
    public String getId() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyboardKey2 key = (KeyboardKey2) o;

        // Ignores view id, label, icon, uuid and pressed state.
        return  type == key.type &&
                keyCode == key.keyCode &&
                keysym == key.keysym;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; for CTRL: (1*31 + 65507)*31 + 0 = 2031678.
        int result = type;
        result = 31*result + keysym;
        result = 31*result + keyCode;
        return result;
    }
}
