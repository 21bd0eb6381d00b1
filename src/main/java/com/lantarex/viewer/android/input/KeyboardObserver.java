package com.lantarex.viewer.android.input;

/**
 * Defines the interface different classes must implement
 * to receive notification about keyboard changes.
 */
public interface KeyboardObserver {
    /**
     * state is one of the KeyboardManager KEYBOARD_STATE_ constants.
     */
    void onKeyboardStateChanged(int state);
}
