/*
 * Takes credentials from SaveCredentialsBindings and posts a SaveCredentialsRunnable to the
 * service with the user name and password.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.SaveCredentialsBindings;
import com.lantarex.vncviewer.jni.SessionBindings;

final class CredentialsStoreAdapter implements SaveCredentialsBindings.CredentialsStore {
    final BindingsInitRunnable owner;

    CredentialsStoreAdapter(BindingsInitRunnable bindingsInitRunnable) {
        this.owner = bindingsInitRunnable;
    }

    @Override
    public final void saveCredentials(SessionBindings.Session session, String userName, String password) {
        this.owner.service.postRunnable(new SaveCredentialsRunnable(this, userName, password));
    }
}
