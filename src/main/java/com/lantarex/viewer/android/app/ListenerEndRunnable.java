package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that the interactive-text dialog has closed, if a listener is attached.
 */
final class ListenerEndRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onInteractiveTextClosed();
        }
    }

    ListenerEndRunnable(ConnectionService service) {
        this.service = service;
    }
}
