/*
 * Stores a connection method on the service's current connection session entry, then calls
 * syncIfDirty on that entry.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.ServerEntry;

final class SaveConnMethodRunnable implements Runnable {
    private final ConnMethodStoreAdapter owner;
    private final String connMethod;

    @Override
    public final void run() {
        // The save is skipped when no UI callbacks are attached or when the method is null.
        if (owner.owner.service.callbacks != null
                && connMethod != null) {
            // callbacks is only a gate here and is never called; the change goes to the entry the
            // service returns at run time.
            ServerEntry serverEntry = owner.owner.service.getConnectionSession();
            serverEntry.setConnMethod(connMethod);
            serverEntry.syncIfDirty();
        }
    }

    SaveConnMethodRunnable(ConnMethodStoreAdapter connMethodStoreAdapter, String connMethod) {
        this.owner = connMethodStoreAdapter;
        this.connMethod = connMethod;
    }
}
