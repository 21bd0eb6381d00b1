/*
 * Does the work for a FullscreenToolbar when its animation ends. If the hide flag is false, it
 * sets the toolbar to GONE, makes its children visible again and tells its listener that it was
 * hidden.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * An animation listener class.
 */
final class ToolbarAnimationListener implements Animation.AnimationListener {
    final FullscreenToolbar toolbar;
    final boolean hide;

    ToolbarAnimationListener(
            final FullscreenToolbar toolbar,
            final boolean hide) {
        this.toolbar = toolbar;
        this.hide = hide;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // Do nothing
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (!hide) {
            toolbar.setVisibility(View.GONE);
            toolbar.setChildrenVisibility(View.VISIBLE);
            if (toolbar.listener != null) {
                toolbar.listener.onHidden();
            }
        }
        // Cleared whatever the hide flag is, so the toolbar is never left marked as animating
        // after an animation ends.
        toolbar.animating = false;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        // Do nothing
    }

}
