package com.lantarex.viewer.android.ui;

/**
 * Listener interface for key state change.
 */
public interface KeyStateListener {
    /**
     * Called with the key and its new pressed state.
     */
    void onKeyStateChanged(KeyboardKey2 key, boolean pressed);
}
