/*
 * Posted to the main looper by connSuccess, so the session's listener, if one is set, learns that
 * the connection succeeded.
 */
package com.lantarex.viewer.android.model;

final class ConnectedRunnable implements Runnable {
    final ViewerSession viewerSession;

    ConnectedRunnable(ViewerSession viewerSession) {
        this.viewerSession = viewerSession;
    }

    @Override
    public final void run() {
        if (this.viewerSession.viewerListener != null) {
            this.viewerSession.viewerListener.onConnected();
        }
    }
}
