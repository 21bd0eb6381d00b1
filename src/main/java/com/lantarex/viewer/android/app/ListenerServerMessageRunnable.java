package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.SecurityRequest;

/**
 * Forwards an identity check to the dialog listener. Nothing happens when no listener is attached.
 */
final class ListenerServerMessageRunnable implements Runnable {
    final ConnectionService service;
    final SecurityRequest message;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onIdentityCheckRequested(this.message);
        }
    }

    ListenerServerMessageRunnable(ConnectionService service, SecurityRequest message) {
        this.service = service;
        this.message = message;
    }
}
