/*
 * Runnable posted by scheduleStep; each run performs one decay step of its tracker.
 */
package com.lantarex.viewer.android.ui.input;

final class FlingStepTask implements Runnable {
    final FlingGesture2 tracker;

    FlingStepTask(FlingGesture2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        this.tracker.step();
    }
}
