/*
 * Takes status text from StatusNotificationBindings and posts a StatusUpdateRunnable to the
 * service with it.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.SessionBindings;
import com.lantarex.vncviewer.jni.StatusNotificationBindings;

final class StatusNotifierAdapter implements StatusNotificationBindings.StatusNotifier {
    final BindingsInitRunnable owner;

    StatusNotifierAdapter(BindingsInitRunnable bindingsInitRunnable) {
        this.owner = bindingsInitRunnable;
    }

    @Override
    public final void update(SessionBindings.Session session, String status) {
        this.owner.service.postRunnable(new StatusUpdateRunnable(this, status));
    }
}
