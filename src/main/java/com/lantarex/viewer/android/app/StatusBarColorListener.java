/*
 * Applies each frame of a color animation to the window's status bar.
 */
package com.lantarex.viewer.android.app;

import android.animation.ValueAnimator;
import android.os.Build;

final class StatusBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    final ConnectionChooserActivity activity;

    StatusBarColorListener(ConnectionChooserActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer)animation.getAnimatedValue();

        // setStatusBarColor exists only from API 21, so older devices skip the update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(animatedValue);
        }
    }
}
