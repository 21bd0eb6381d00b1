package com.lantarex.viewer.android.ui.input;

/**
 * Receives fling end, mouse buttons and pan deltas.
 */
public interface GestureCallback {
    void onFlingEnd();

    void onMouseButtonDown(int button);

    void onMouseButtonUp(int button);

    void onPan(float dx, float dy);
}
