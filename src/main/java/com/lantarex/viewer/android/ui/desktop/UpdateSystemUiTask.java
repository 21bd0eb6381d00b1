/*
 * Posted by KitKatFullscreenMode.updateFullscreen, so resetSystemUi runs later on the handler's
 * thread.
 */
package com.lantarex.viewer.android.ui.desktop;

final class UpdateSystemUiTask implements Runnable {
    final KitKatFullscreenMode activity;

    UpdateSystemUiTask(KitKatFullscreenMode mode) {
        this.activity = mode;
    }

    @Override
    public final void run() {
        activity.resetSystemUi();
    }
}
