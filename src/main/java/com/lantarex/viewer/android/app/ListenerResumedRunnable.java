package com.lantarex.viewer.android.app;

/**
 * Asks the dialog listener to show the unencrypted-connection warning, if one is attached.
 */
final class ListenerResumedRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onEncryptionWarningRequested();
        }
    }

    ListenerResumedRunnable(ConnectionService service) {
        this.service = service;
    }
}
