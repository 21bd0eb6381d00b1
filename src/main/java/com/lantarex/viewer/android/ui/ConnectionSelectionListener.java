package com.lantarex.viewer.android.ui;

/**
 * Receives the extension keyboard's key presses and releases.
 */
public interface ConnectionSelectionListener {
    void onExtensionKeyboardKey(KeyboardKey2 key, boolean pressed);
}
