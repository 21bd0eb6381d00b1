package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that the connection has started, if one is attached.
 */
final class ListenerStartedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onStarted();
        }
    }

    ListenerStartedRunnable(ConnectionService service) {
        this.service = service;
    }
}
