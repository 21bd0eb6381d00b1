package com.lantarex.viewer.android.ui;

/**
 * A callback interface for progress view animations.
 */
public interface ProgressCallback {
    /**
     * Called when the animation to show or hide the progress view has finished.
     */
    void onFinished();
}
