package com.lantarex.viewer.android.app.util;

import android.os.Handler;

/**
 * Runs a Runnable with a delay, but is is able to cancel it if needed.
 */
public final class DelayedRunner {

    private Handler handler;
    private Runnable runnable;

    public DelayedRunner() {
        // Handler() binds to the creating thread's looper, so this class must be constructed on a
        // looper thread.
        handler = new Handler();
    }

    /**
     * Run the provided Runnable in delay (in ms).
     */
    public final void postDelayed(Runnable runnable, long delay) {
        // Only one runnable is pending at a time; posting replaces the earlier one.
        cancel();
        this.runnable = runnable;
        handler.postDelayed(runnable, delay);
    }

    /**
     * Cancel the Runnable.
     */
    public final void cancel() {
        // Removes only the most recently posted runnable.
        handler.removeCallbacks(runnable);
    }
}
