package com.lantarex.viewer.android.app;

/**
 * Shows an error text through the dialog listener. The second value is stored but not passed on.
 */
final class ListenerErrorRunnable implements Runnable {
    final ConnectionService service;
    final String text;
    final String value;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onErrorMessage(this.text);
        }
    }

    ListenerErrorRunnable(ConnectionService service, String text, String value) {
        this.service = service;
        this.text = text;
        this.value = value;
    }
}
