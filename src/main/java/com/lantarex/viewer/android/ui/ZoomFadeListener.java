package com.lantarex.viewer.android.ui;

import android.view.animation.Animation;

/**
 * Removes the zoom view from layout once its fade ends.
 */
final class ZoomFadeListener implements Animation.AnimationListener {
    final ZoomView zoomView;

    ZoomFadeListener(ZoomView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Eight is View.GONE, so it stops taking space.
        this.zoomView.setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
