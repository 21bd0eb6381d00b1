/*
 * Tells the service's UI callbacks that the connection has ended.
 */
package com.lantarex.viewer.android.app;

final class ListenerDisconnectNotifyRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        // callbacks is not checked for null here, so it must be set whenever this runs.
        this.service.callbacks.onDisconnect();
    }

    ListenerDisconnectNotifyRunnable(ConnectionService service) {
        this.service = service;
    }
}
