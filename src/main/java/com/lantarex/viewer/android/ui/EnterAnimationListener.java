/*
 * Finishes entering full screen: once the animation ends it reports the URI to the callback, then
 * marks the transition done and clears any pending resume.
 */
package com.lantarex.viewer.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EnterAnimationListener extends AnimatorListenerAdapter {
    final FullscreenTransition transition;

    EnterAnimationListener(FullscreenTransition transition) {
        this.transition = transition;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.transition.callback.onTransitionComplete(this.transition.uri);
        this.transition.transitioning = true;
        this.transition.resuming = false;
    }
}
