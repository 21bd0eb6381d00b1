package com.lantarex.viewer.android.app;

/**
 * Tells the UI callbacks that the session is open again after a reconnect, if they are attached.
 */
final class ListenerReopenedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.callbacks != null) {
            this.service.callbacks.refresh();
        }
    }

    ListenerReopenedRunnable(ConnectionService service) {
        this.service = service;
    }
}
