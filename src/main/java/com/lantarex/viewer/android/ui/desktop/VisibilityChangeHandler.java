/*
 * Listener attached once the connection state is CONNECTED. When the fullscreen bit is clear in
 * the new visibility, it shows the toolbar, logs the swipe-down analytics event and checks toolbar
 * dimming again against the last recorded touch; otherwise it only logs.
 */
package com.lantarex.viewer.android.ui.desktop;

import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.LogUtils;

final class VisibilityChangeHandler implements SystemUiVisibilityListener {
    final BaseFullscreenMode base;

    VisibilityChangeHandler(BaseFullscreenMode base) {
        this.base = base;
    }

    @Override
    public final void onSystemUiVisibilityChanged(int visibility) {
        // A clear SYSTEM_UI_FLAG_FULLSCREEN bit means the status bar is visible again.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            LogUtils.log(100, "WidgetManagerImpl",
                    "onSystemUiVisibilityChanged (visible)");
            base.viewHolder.toolbar.setVisible(true);
            Analytics.logEvent(R.string.EVENT_SWIPE_DOWN_TO_SHOW_TOOLBAR, base.activity);
            base.updateToolbarVisibility(base.lastTouch);
        } else {
            LogUtils.log(100, "WidgetManagerImpl",
                    "onSystemUiVisibilityChanged (gone)");
        }
    }
}
