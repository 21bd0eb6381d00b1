/*
 * Forwards each animation frame to ScaleManager.notifyListener, so the scale listener sees the
 * offset and scale the animator has just written.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.animation.ValueAnimator;

final class ScaleAnimatorListener
    implements android.animation.ValueAnimator.AnimatorUpdateListener
{

    final ScaleManager scaleManager;

    ScaleAnimatorListener(ScaleManager scaleManager)
    {
        this.scaleManager = scaleManager;
    }

    public final void onAnimationUpdate(ValueAnimator animation)
    {
        scaleManager.notifyListener();
    }
}
