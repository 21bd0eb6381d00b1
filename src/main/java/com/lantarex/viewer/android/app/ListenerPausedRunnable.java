package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that the session is paused, if one is attached.
 */
final class ListenerPausedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onPaused();
        }
    }

    ListenerPausedRunnable(ConnectionService service) {
        this.service = service;
    }
}
