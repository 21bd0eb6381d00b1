package com.lantarex.viewer.android.app;

/**
 * Passes the reconnect prompt's title to the dialog listener. The second value is not passed on.
 */
final class ListenerErrorRunnable implements Runnable {
    final ConnectionService service;
    final String text;
    final String value;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onReconnecting(this.text);
        }
    }

    ListenerErrorRunnable(ConnectionService service, String text, String value) {
        this.service = service;
        this.text = text;
        this.value = value;
    }
}
