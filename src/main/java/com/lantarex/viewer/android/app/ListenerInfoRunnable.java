package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.AuthRequest;

/**
 * Forwards a message box to the dialog listener, if one is attached.
 */
final class ListenerInfoRunnable implements Runnable {
    final ConnectionService service;
    final AuthRequest info;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onMessageBoxShown(this.info);
        }
    }

    ListenerInfoRunnable(ConnectionService service, AuthRequest info) {
        this.service = service;
        this.info = info;
    }
}
