/*
 * Posted to the main looper by setDesktopSize. It stores the new size on the session before
 * calling onSize, so a listener that reads getWidth or getHeight sees the new values.
 */
package com.lantarex.viewer.android.model;

final class DesktopSizeRunnable implements Runnable {
    final int width;
    final int height;
    final ViewerSession viewerSession;

    DesktopSizeRunnable(ViewerSession viewerSession, int width, int height) {
        this.viewerSession = viewerSession;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        this.viewerSession.width = this.width;
        this.viewerSession.height = this.height;
        if (this.viewerSession.viewerListener != null) {
            this.viewerSession.viewerListener.onSize(this.width, this.height);
        }
    }
}
