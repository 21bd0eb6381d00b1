package com.lantarex.viewer.android.app;

final class ConnectionServiceRunnable implements Runnable {
    final ConnectionService service;

    ConnectionServiceRunnable(ConnectionService service) {
        super();
        this.service = service;
    }

    /**
     * Runs the work queued while no UI was attached, if the queue is enabled when this runs.
     */
    public final void run() {
        ConnectionService.drainPendingRunnables(service);
    }
}
