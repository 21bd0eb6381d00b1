package com.lantarex.viewer.android.ui;

import android.graphics.Color;

/**
 * Utility task to revert the key background colour to transparent.
 */
final class KeyBackgroundResetTask implements Runnable {
    final KeyboardKey key;

    KeyBackgroundResetTask(final KeyboardKey key) {
        this.key = key;
    }

    @Override
    public final void run() {
        // Only keys of type 0 are reset; other key types keep their background.
        if (key.keyType == 0) {
            key.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
