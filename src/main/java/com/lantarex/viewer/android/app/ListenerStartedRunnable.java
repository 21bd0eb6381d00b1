package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that the message box has closed, if one is attached.
 */
final class ListenerStartedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onMessageBoxClosed();
        }
    }

    ListenerStartedRunnable(ConnectionService service) {
        this.service = service;
    }
}
