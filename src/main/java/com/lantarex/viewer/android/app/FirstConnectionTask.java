package com.lantarex.viewer.android.app;

/**
 * On the first connection from a larger device, opens the usage help on the desktop screen that is
 * attached to the service, instead of asking first.
 */
final class FirstConnectionTask implements Runnable {
    final ConnectionService service;

    FirstConnectionTask(ConnectionService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Only a desktop screen can show the help; with no UI attached the offer is dropped.
        if (this.service.callbacks instanceof DesktopActivity) {
            ((DesktopActivity) this.service.callbacks).onHelpRequested();
        }
    }
}
