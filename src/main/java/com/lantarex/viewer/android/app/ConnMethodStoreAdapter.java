/*
 * Takes a connection method to save and posts a SaveConnMethodRunnable to the service with only
 * the method text.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.SaveConnMethodBindings;
import com.lantarex.vncviewer.jni.SessionBindings;

final class ConnMethodStoreAdapter implements SaveConnMethodBindings.ConnMethodStore {
    final BindingsInitRunnable owner;

    ConnMethodStoreAdapter(BindingsInitRunnable bindingsInitRunnable) {
        this.owner = bindingsInitRunnable;
    }

    @Override
    public final void saveConnMethod(SessionBindings.Session session, String connMethod) {
        this.owner.service.postRunnable(new SaveConnMethodRunnable(this, connMethod));
    }
}
