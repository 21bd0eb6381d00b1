package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.OffsetPoint;

/**
 * Callback for mouse input: the mouse going inactive, a scroll delta, or a button state.
 */
public interface InputCallback {
    void onMouseInactive();

    void onScroll(OffsetPoint delta);

    void onMouseButton(int buttonState);
}
