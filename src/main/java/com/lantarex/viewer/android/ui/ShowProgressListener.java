/*
 * Finishes the fade-in that ConnectionProgressController.showProgressAnimated starts, once the
 * animation ends.
 */
package com.lantarex.viewer.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShowProgressListener extends AnimatorListenerAdapter {
    final ConnectionProgressController controller;
    final ProgressCallback callback;

    ShowProgressListener(
            final ConnectionProgressController controller,
            final ProgressCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Fixes alpha at fully opaque before finishShowProgress hides the desktop container and
        // calls the optional callback.
        controller.progressView.setAlpha(1.0f);
        controller.finishShowProgress(callback);
    }
}
