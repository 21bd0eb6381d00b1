package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that the auth-key choice has closed, if one is attached.
 */
final class ListenerPausedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onAuthkeyChoiceClosed();
        }
    }

    ListenerPausedRunnable(ConnectionService service) {
        this.service = service;
    }
}
