/*
 * Receives each key-down or key-up from a KeyboardKey, with the key itself.
 */
package com.lantarex.viewer.android.widget;

public interface KeyboardKeyListener {
    public void sendKeyboardKey(KeyboardKey key, boolean down);
}
