/*
 * Applies each frame of a color ValueAnimator to the activity's toolbar background; the animator
 * must produce Integer values or the unboxing cast throws.
 */
package com.lantarex.viewer.android.app;

import android.animation.ValueAnimator;

final class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    final ConnectionChooserActivity activity;

    BackgroundColorListener(ConnectionChooserActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer)animation.getAnimatedValue();
        activity.toolbar.setBackgroundColor(animatedValue);
    }
}
