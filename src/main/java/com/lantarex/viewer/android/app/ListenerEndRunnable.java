package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that the session is reconnecting, if a listener is attached.
 */
final class ListenerEndRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onReconnecting();
        }
    }

    ListenerEndRunnable(ConnectionService service) {
        this.service = service;
    }
}
