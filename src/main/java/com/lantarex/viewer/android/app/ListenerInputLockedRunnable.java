package com.lantarex.viewer.android.app;

/**
 * Tells the dialog listener that input is locked, if one is attached.
 */
final class ListenerInputLockedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onInputLocked();
        }
    }

    ListenerInputLockedRunnable(ConnectionService service) {
        this.service = service;
    }
}
