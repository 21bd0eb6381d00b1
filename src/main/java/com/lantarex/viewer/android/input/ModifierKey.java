/*
 * Maps each modifier key to a numeric flag and a keycode. findByKeycode scans the constants in
 * declaration order, returns the first one whose keycode matches, and falls back to DUMMY.
 */
package com.lantarex.viewer.android.input;

/**
 * Enum containing all possible modifier keys with respective numeric flags and keycodes.
 */
public enum ModifierKey
{
    DUMMY(0x00, 0),
    CONTROL(0x1000, 0xFFE3),
    SHIFT(0x01, 0xFFE1),
    ALT(0x02, 0xFFE9),
    SUPER(0x00, 0xFFEB);

    private final int mFlag;
    private final int mKeycode;

    public static ModifierKey findByKeycode(int keycode)
    {
        for (ModifierKey key : ModifierKey.values())
        {
            if (key.getKeycode() == keycode)
            {
                return key;
            }
        }

        // Unmatched keycodes yield DUMMY. SUPER carries the same flag of 0.
        return DUMMY;   //Default;
    }

    ModifierKey(int flag, int keycode)
    {
        mFlag = flag;
        mKeycode = keycode;
    }

    public int getFlag()
    {
        return mFlag;
    }

    public int getKeycode()
    {
        return mKeycode;
    }
}
