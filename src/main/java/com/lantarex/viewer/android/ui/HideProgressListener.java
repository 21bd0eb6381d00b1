package com.lantarex.viewer.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * A listener that performs actions after fading out the progress view.
 */
final class HideProgressListener extends AnimatorListenerAdapter {
    final ConnectionProgressController controller;
    final ProgressCallback callback;

    /**
     * Creates a new listener that finishes hiding the progress view.
     *
     * @param controller Controller owning the progress view
     * @param callback Callback to notify when finished, may be {@code null}
     */
    HideProgressListener(final ConnectionProgressController controller,
            final ProgressCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Make sure the final alpha value is applied
        controller.progressView.setAlpha(0.0f);
        controller.finishHideProgress(callback);
    }
}
