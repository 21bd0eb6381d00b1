/*
 * Refreshes the entry's connected names first, then notifies ServerEntry listeners, so they see
 * the updated names.
 */
package com.lantarex.viewer.android.model;

final class ShutdownRunnable implements Runnable {
    final ServerEntry entry;

    ShutdownRunnable(ServerEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void run() {
        this.entry.updateConnectedNames();
        ServerEntry.notifyListeners(this.entry);
    }
}
