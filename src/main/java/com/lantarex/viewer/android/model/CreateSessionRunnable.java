package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SessionBindings;

/**
 * Creates the native session from the prepared options. If creation throws, the error is only
 * printed and the buffer and focus calls are skipped.
 */
final class CreateSessionRunnable implements Runnable {
    final ViewerSession viewerSession;
    final String host;
    final String password;

    CreateSessionRunnable(ViewerSession viewerSession, String host, String password) {
        this.viewerSession = viewerSession;
        this.host = host;
        this.password = password;
    }

    @Override
    public final void run() {
        try {
            this.viewerSession.session = SessionBindings.createSession(this.viewerSession, this.viewerSession, this.host, this.password, this.viewerSession.options);
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        // Requests a 128 by 128 scale buffer; draw copies scaled regions through it.
        this.viewerSession.pixelBuffer = SessionBindings.setScaleBufferSize(this.viewerSession.session, 128, 128);
        SessionBindings.focusEvent(this.viewerSession.session, true);
    }
}
