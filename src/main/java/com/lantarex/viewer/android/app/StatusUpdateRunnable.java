/*
 * Passes status text to the service's UI callbacks, if any are attached.
 */
package com.lantarex.viewer.android.app;

final class StatusUpdateRunnable implements Runnable {
    final StatusNotifierAdapter owner;
    final String status;

    @Override
    public final void run() {
        // With no callbacks attached, the status update is lost and is not replayed later.
        if (this.owner.owner.service.callbacks != null) {
            this.owner.owner.service.callbacks.updateStatus(this.status);
        }
    }

    StatusUpdateRunnable(StatusNotifierAdapter owner, String status) {
        this.owner = owner;
        this.status = status;
    }
}
