/*
 * Timer task that posts each tick to the button's handler, so the tick logic runs on that
 * handler's thread rather than on the timer thread.
 */
package com.lantarex.viewer.android.ui;

import java.util.TimerTask;

final class ScrollButtonTimerTask extends TimerTask {
    final ScrollButton button;

    ScrollButtonTimerTask(ScrollButton button) {
        this.button = button;
    }
    
    @Override
    public void run() {
        button.handler.post(new ScrollButtonTick(this));
    }
}
