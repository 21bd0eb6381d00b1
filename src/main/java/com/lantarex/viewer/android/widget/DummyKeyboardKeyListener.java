package com.lantarex.viewer.android.widget;

/**
 * This class implements {@link KeyboardKeyListener}, but doesn't do anything.
 */
public class DummyKeyboardKeyListener implements KeyboardKeyListener {

    /**
     * Ignores every key event; useful where a listener is required but no action is wanted.
     */
    @Override
    public void sendKeyboardKey(KeyboardKey key, boolean down) {
        // No-op
    }
}
