package com.lantarex.viewer.android.app;

final class ConnectionServiceRunnable implements Runnable {
    final ConnectionService service;

    ConnectionServiceRunnable(ConnectionService service) {
        super();
        this.service = service;
    }

    /**
     * The service stops only if it is idle when this runs.
     */
    public final void run() {
        ConnectionService.shutdownIfIdle(service);
    }
}
