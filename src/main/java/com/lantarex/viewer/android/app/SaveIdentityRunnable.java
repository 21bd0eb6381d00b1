/*
 * Stores an identity on the service's current connection session entry, then calls syncIfDirty on
 * that entry.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.ServerEntry;

final class SaveIdentityRunnable implements Runnable {
    final IdentityStoreAdapter owner;
    final String identity;

    @Override
    public final void run() {
        // This runs only while UI callbacks are attached; unlike the connection-method save, a
        // null identity is not filtered out.
        if (this.owner.owner.service.callbacks != null) {
            ServerEntry serverEntry = this.owner.owner.service.getConnectionSession();
            serverEntry.setIdentity(this.identity);
            serverEntry.syncIfDirty();
        }
    }

    SaveIdentityRunnable(IdentityStoreAdapter owner, String identity) {
        this.owner = owner;
        this.identity = identity;
    }
}
