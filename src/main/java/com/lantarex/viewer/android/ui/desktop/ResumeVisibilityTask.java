/*
 * Posted by KitKatFullscreenMode.onResume after a short delay; clearing suspended lets visibility
 * and keyboard callbacks through again.
 */
package com.lantarex.viewer.android.ui.desktop;

import com.lantarex.viewer.android.app.util.LogUtils;

final class ResumeVisibilityTask implements Runnable {
    final KitKatFullscreenMode activity;

    ResumeVisibilityTask(KitKatFullscreenMode mode) {
        activity = mode;
    }

    @Override
    public final void run() {
        LogUtils.log(100, "KitKatWidgetManager",
                "Resuming visibility changes.");
        activity.suspended = false;
    }
}
