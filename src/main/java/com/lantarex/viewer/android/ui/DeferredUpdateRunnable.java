package com.lantarex.viewer.android.ui;

import com.lantarex.viewer.android.app.util.OffsetPoint;

/**
 * Carries the offset and animate flag so the update can run later on a handler.
 */
final class DeferredUpdateRunnable implements Runnable {
    final DesktopInputHandler handler;
    final OffsetPoint offset;
    final boolean animate;

    DeferredUpdateRunnable(DesktopInputHandler handler, OffsetPoint offset, boolean animate) {
        this.handler = handler;
        this.offset = offset;
        this.animate = animate;
    }
    
    @Override
    public void run() {
        // Repeats the scroll with the stored arguments; the cursor keeps its place on the screen.
        handler.scrollView(true, offset, animate);
    }
}
