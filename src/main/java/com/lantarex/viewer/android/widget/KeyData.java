/*
 * Mutable holder that pairs a key code, a character and a keysym. All three are boxed objects and
 * may be null, so callers that unbox them must check first. The constructor's third argument
 * becomes the keysym.
 */
package com.lantarex.viewer.android.widget;

public class KeyData {

    private Integer mKeyCode;
    public Integer getKeyCode() {
        return mKeyCode;
    }
    public void setKeyCode(Integer keyCode) {
        this.mKeyCode = keyCode;
    }

    private Character mCharacter;
    public Character getCharacter() {
        return mCharacter;
    }
    public void setCharacter(Character key) {
        this.mCharacter = key;
    }

    private Integer mKeySym;
    public Integer getKeySym() {
        return mKeySym;
    }
    public void setKeySym(Integer keySym) {
        this.mKeySym = keySym;
    }

    public KeyData(Integer code, Character character, Integer val) {
        mKeyCode = code;
        mCharacter = character;
        mKeySym = val;
    }

}
