package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.OffsetPoint;

/**
 * Callback for input results: empty input, a pointer event, or a key code.
 */
public interface InputCallback {
    void onEmptyInput();

    void onEvent(OffsetPoint offsetPoint);

    void onKeyCode(int keyCode);
}
