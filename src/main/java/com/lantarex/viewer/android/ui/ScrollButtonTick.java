package com.lantarex.viewer.android.ui;

final class ScrollButtonTick implements Runnable {
    final ScrollButtonTimerTask task;

    ScrollButtonTick(ScrollButtonTimerTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // A zero step means scrolling stopped; ticks are not counted then.
        if (task.button.scrollStep == 0.0f)
            return;
        ScrollButton scrollbutton = task.button;
        scrollbutton.tickCount = 1 + scrollbutton.tickCount;
        // Scroll once enough ticks have passed for the current rate
        if (task.button.tickCount >= 3F / task.button.repeatRate) {
            task.button.performScroll(task.button.scrollStep);
            ScrollButton.access$5500(task.button);
        }
    }
}
