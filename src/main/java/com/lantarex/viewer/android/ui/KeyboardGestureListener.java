/*
 * Routes taps on a keyboard key: a double tap calls handleRelease and a single tap-up calls
 * refreshPressed. setKey must run before any tap, and onDown returns true to claim the down event
 * so the rest of the gesture is detected.
 */
package com.lantarex.viewer.android.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Custom SimpleOnGestureListener for keyboard keys which handles single and double taps.
 */
public final class KeyboardGestureListener extends GestureDetector.SimpleOnGestureListener {

    private KeyboardKey key;

    public final void setKey(final KeyboardKey key) {
        this.key = key;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        key.handleRelease();
        return true;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent e) {
        key.refreshPressed();
        return true;
    }
}
