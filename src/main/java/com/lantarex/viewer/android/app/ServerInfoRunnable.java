/*
 * Forwards a credentials request and its server info to the service's dialog listener.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.AttentionRequest;

/**
 * Tells the listener that the server asks for credentials.
 */
final class ServerInfoRunnable implements Runnable {
    final ConnectionService service;
    final AttentionRequest serverInfo;
    final long handle;

    @Override
    public final void run() {
        // When no dialog listener is attached, the request is dropped and nothing is logged.
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onPasswordRequested(this.serverInfo);
        }
    }

    ServerInfoRunnable(ConnectionService service, AttentionRequest serverInfo, long handle) {
        this.service = service;
        this.serverInfo = serverInfo;
        this.handle = handle;
    }
}
