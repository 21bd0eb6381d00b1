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
        // Passes the stored arguments through unchanged.
        DesktopInputHandler.access$4900(handler, offset, animate);
    }
}
