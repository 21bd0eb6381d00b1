/*
 * Tells the service's dialog listener, when one is set, that the password dialog has closed; with
 * no listener the run does nothing.
 */
package com.lantarex.viewer.android.app;

final class ConnectionServiceStopRunnable implements Runnable {
    final ConnectionService service;

    ConnectionServiceStopRunnable(ConnectionService service) {
        super();
        this.service = service;
    }

    public final void run() {
        if (service.dialogListener != null) {
            service.dialogListener.onPasswordDialogClosed();
        }
    }
}
