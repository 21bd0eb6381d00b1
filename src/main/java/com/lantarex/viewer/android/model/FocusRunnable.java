/*
 * Queued by setFocus to send a focus or blur event to the native session. It sends nothing until
 * the session has reported a successful connection.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SessionBindings;

final class FocusRunnable implements Runnable {
    final ViewerSession viewerSession;
    final boolean focused;

    FocusRunnable(ViewerSession viewerSession, boolean focused) {
        this.viewerSession = viewerSession;
        this.focused = focused;
    }

    @Override
    public final void run() {
        if (this.viewerSession.connected) {
            SessionBindings.focusEvent(this.viewerSession.session, this.focused);
        }
    }
}
