package com.lantarex.viewer.android.ui.input;

/**
 * Receives fling end, navigation keys and pan deltas.
 */
public interface GestureCallback {
    void onFlingEnd();

    void onKeyPressed(int keyCode);

    void onKeyReleased(int keyCode);

    void onPan(float dx, float dy);
}
