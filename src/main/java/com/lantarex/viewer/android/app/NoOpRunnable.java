/*
 * Runnable that keeps a service reference and does nothing when run.
 */
package com.lantarex.viewer.android.app;

final class NoOpRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
    }

    NoOpRunnable(ConnectionService service) {
        this.service = service;
    }
}
