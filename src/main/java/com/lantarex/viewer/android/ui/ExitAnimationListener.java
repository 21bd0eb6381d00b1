/*
 * Finishes leaving full screen: restores the grid item's opacity (setImageAlpha changes it on
 * tablets only), hides the placeholder image, and clears the transitioning flag.
 */
package com.lantarex.viewer.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ExitAnimationListener extends AnimatorListenerAdapter {
    final FullscreenTransition transition;

    ExitAnimationListener(FullscreenTransition transition) {
        this.transition = transition;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.transition.setImageAlpha(1.0f);

        this.transition.imageView.setVisibility(View.GONE);
        this.transition.transitioning = false;
    }
}
