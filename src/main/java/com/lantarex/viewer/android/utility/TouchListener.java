/*
 * Callbacks KeyboardListener sends on keyboard transitions and visible frame updates.
 */
package com.lantarex.viewer.android.utility;

import android.graphics.Rect;

public interface TouchListener {
    void onKeyboardShown();

    void onKeyboardHidden();

    void onVisibleFrameChanged(Rect rect);
}
