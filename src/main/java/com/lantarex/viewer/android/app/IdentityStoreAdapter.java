/*
 * Takes an identity to save from SaveIdentityBindings and posts a SaveIdentityRunnable to the
 * service with that text.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.SaveIdentityBindings;
import com.lantarex.vncviewer.jni.SessionBindings;

final class IdentityStoreAdapter implements SaveIdentityBindings.IdentityStore {
    final BindingsInitRunnable owner;

    IdentityStoreAdapter(BindingsInitRunnable bindingsInitRunnable) {
        this.owner = bindingsInitRunnable;
    }

    @Override
    public final void saveIdentity(SessionBindings.Session session, String identity) {
        this.owner.service.postRunnable(new SaveIdentityRunnable(this, identity));
    }
}
