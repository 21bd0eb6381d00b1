/*
 * On the toolbar's hide callback, ends the KitKat mode's first-show phase and reapplies the
 * fullscreen state without a reset.
 */
package com.lantarex.viewer.android.ui.desktop;

import com.lantarex.viewer.android.ui.ToolbarHideCallback;

final class ResetFullscreenListener implements ToolbarHideCallback {
    final KitKatFullscreenMode mode;

    ResetFullscreenListener(KitKatFullscreenMode mode) {
        this.mode = mode;
    }

    @Override
    public final void onHidden() {
        mode.firstShown = false;
        mode.updateFullscreen(false);
    }
}
