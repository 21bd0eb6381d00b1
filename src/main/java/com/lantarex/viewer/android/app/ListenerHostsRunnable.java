package com.lantarex.viewer.android.app;

/**
 * Passes the auth-key choice's hosts to the listener. The handle is kept but not used in run.
 */
final class ListenerHostsRunnable implements Runnable {
    final ConnectionService service;
    final String[] names;
    final long handle;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onAuthkeyChoiceRequested(this.names);
        }
    }

    ListenerHostsRunnable(ConnectionService service, long handle, String[] names) {
        this.service = service;
        this.handle = handle;
        this.names = names;
    }
}
