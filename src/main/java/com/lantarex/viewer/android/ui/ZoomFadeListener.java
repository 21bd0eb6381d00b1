/*
 * Hides the zoom view once its animation ends; the repeat and start callbacks do nothing.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;
import android.view.animation.Animation;

final class ZoomFadeListener implements Animation.AnimationListener {
    final ZoomView zoomView;

    ZoomFadeListener(ZoomView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view no longer takes up space.
        this.zoomView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
