/*
 * Runs ServerEntry.notifyListeners for one entry as a deferred task.
 */
package com.lantarex.viewer.android.model;

final class DisposeRunnable implements Runnable {
    final ServerEntry entry;

    DisposeRunnable(ServerEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void run() {
        ServerEntry.notifyListeners(this.entry);
    }
}
