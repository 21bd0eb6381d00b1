/*
 * Queued by ViewerSession.closeSession to close the native session. It does nothing when no
 * session was created or sessionClosed has already cleared it.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SessionBindings;

final class CloseSessionRunnable implements Runnable {
    final ViewerSession viewerSession;

    CloseSessionRunnable(ViewerSession viewerSession) {
        this.viewerSession = viewerSession;
    }

    @Override
    public final void run() {
        if (this.viewerSession.session != null) {
            SessionBindings.closeSession(this.viewerSession.session);
        }
    }
}
