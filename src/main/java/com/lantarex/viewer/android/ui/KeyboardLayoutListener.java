/*
 * On every global layout pass, reports the layout's current width and height to the layout's
 * keyboardListener through onSizeChanged.
 */
package com.lantarex.viewer.android.ui;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

final class KeyboardLayoutListener implements OnGlobalLayoutListener {
    final KeyboardDetectorRelativeLayout layout;

    KeyboardLayoutListener(final KeyboardDetectorRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        int width = layout.getWidth();
        int height = layout.getHeight();
        layout.keyboardListener.onSizeChanged(width, height);
    }
}
