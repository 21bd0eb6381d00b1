package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that the session has resumed, if one is attached.
 */
final class ListenerResumedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onResumed();
        }
    }

    ListenerResumedRunnable(ConnectionService service) {
        this.service = service;
    }
}
