/*
 * Posted to the main looper by sessionClosed, so the listener, if one is set, hears onClosed on
 * the UI thread.
 */
package com.lantarex.viewer.android.model;

final class SessionClosedRunnable implements Runnable {
    final ViewerSession viewerSession;

    SessionClosedRunnable(ViewerSession viewerSession) {
        this.viewerSession = viewerSession;
    }

    @Override
    public final void run() {
        if (this.viewerSession.viewerListener != null) {
            this.viewerSession.viewerListener.onClosed();
        }
    }
}
