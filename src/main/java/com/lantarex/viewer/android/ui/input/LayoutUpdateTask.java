package com.lantarex.viewer.android.ui.input;

/**
 * Posted on a hover exit: ends the hover and drops the tracked pointers, in that order.
 */
final class LayoutUpdateTask implements Runnable {
    final InterceptingRelativeLayout layout;

    LayoutUpdateTask(InterceptingRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        this.layout.cancelGesture();
        this.layout.resetTracking();
    }
}
