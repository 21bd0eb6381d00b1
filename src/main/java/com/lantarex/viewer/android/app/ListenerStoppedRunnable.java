package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that the password prompt has closed, if one is attached.
 */
final class ListenerStoppedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onStopped();
        }
    }

    ListenerStoppedRunnable(ConnectionService service) {
        this.service = service;
    }
}
