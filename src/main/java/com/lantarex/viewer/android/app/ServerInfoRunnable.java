package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.AttentionRequest;

/**
 * Applies the server state to the viewer session before telling the listener, so the listener sees
 * the updated state.
 */
final class ServerInfoRunnable implements Runnable {
    final ConnectionService service;
    final AttentionRequest serverInfo;
    final long handle;

    @Override
    public final void run() {
        this.service.viewerSession.applyState(this.serverInfo.state);
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onServerInfo(this.serverInfo);
        }
    }

    ServerInfoRunnable(ConnectionService service, AttentionRequest serverInfo, long handle) {
        this.service = service;
        this.serverInfo = serverInfo;
        this.handle = handle;
    }
}
