/*
 * Posted to the main looper by setCursor, so the listener, if one is set, learns about the new
 * cursor bitmap on the UI thread.
 */
package com.lantarex.viewer.android.model;

final class CursorChangedRunnable implements Runnable {
    final ViewerSession viewerSession;

    CursorChangedRunnable(ViewerSession viewerSession) {
        this.viewerSession = viewerSession;
    }

    @Override
    public final void run() {
        if (this.viewerSession.viewerListener != null) {
            this.viewerSession.viewerListener.onCursor();
        }
    }
}
