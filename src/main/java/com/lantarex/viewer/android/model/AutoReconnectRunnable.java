/*
 * Queued by ViewerSession.setAutoReconnect to set the native AutoReconnect option to true or
 * false. It does nothing unless the session has reported a successful connection.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SessionBindings;

final class AutoReconnectRunnable implements Runnable {
    final ViewerSession viewerSession;
    final boolean enabled;

    AutoReconnectRunnable(ViewerSession viewerSession, boolean enabled) {
        this.viewerSession = viewerSession;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        if (this.viewerSession.connected) {
            SessionBindings.setOption(this.viewerSession.session, "AutoReconnect", this.enabled ? "true" : "false");
        }
    }
}
