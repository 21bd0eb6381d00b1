/*
 * Passes a user name and password to the service's UI callbacks for saving.
 */
package com.lantarex.viewer.android.app;

final class SaveCredentialsRunnable implements Runnable {
    final CredentialsStoreAdapter owner;
    final String userName;
    final String password;

    @Override
    public final void run() {
        // When no UI callbacks are attached, the credentials are dropped without any retry.
        if (this.owner.owner.service.callbacks != null) {
            this.owner.owner.service.callbacks.saveCredentials(this.userName, this.password);
        }
    }

    SaveCredentialsRunnable(CredentialsStoreAdapter owner, String userName, String password) {
        this.owner = owner;
        this.userName = userName;
        this.password = password;
    }
}
