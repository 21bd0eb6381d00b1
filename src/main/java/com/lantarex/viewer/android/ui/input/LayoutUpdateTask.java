package com.lantarex.viewer.android.ui.input;

/**
 * Posted task that samples touches and then applies layout, in that order.
 */
final class LayoutUpdateTask implements Runnable {
    final InterceptingRelativeLayout layout;

    LayoutUpdateTask(InterceptingRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        InterceptingRelativeLayout.sampleTouches(this.layout);
        InterceptingRelativeLayout.applyLayout(this.layout);
    }
}
