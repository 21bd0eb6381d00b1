/*
 * Resumes leaving full screen after a restore: it waits for the grid item to lay out, then
 * animates back to it if a resume is pending.
 */
package com.lantarex.viewer.android.ui;

import android.os.Build;
import android.view.ViewTreeObserver;

final class TransitionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FullscreenTransition transition;

    TransitionLayoutListener(FullscreenTransition transition) {
        this.transition = transition;
    }

    @Override
    public final void onGlobalLayout() {

        // Removing itself on the first layout makes it run once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            transition.source.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            transition.source.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        if (transition.resuming) {
            transition.callback.onSourceReady(transition.source);

            // Cleared before animateOut, which returns at once while resuming is set.
            transition.resuming = false;

            transition.setImageAlpha(0.0f);

            transition.computeRects();

            transition.animateOut();
        }
    }
}
