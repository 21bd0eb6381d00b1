/*
 * One tick of a scroll button's repeat timer: while the speed is nonzero it counts ticks and
 * dispatches one scroll each time the count reaches a threshold set by the magnitude.
 */
package com.lantarex.viewer.android.ui;

final class ScrollButtonTick implements Runnable {
    final ScrollButtonTimerTask task;

    ScrollButtonTick(ScrollButtonTimerTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        if (task.button.scrollSpeed == 0.0f)
            return;
        task.button.repeatStep++;
        // Scroll once enough ticks have passed for the current rate
        if (task.button.repeatStep >= 3F / task.button.scrollMagnitude) {
            task.button.dispatchScroll(task.button.scrollSpeed);
            task.button.repeatStep = 0;
        }
    }
}
