/*
 * Takes a security notification and posts a SecurityNotificationRunnable to the service with its
 * type, message and severity.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.SecurityNotificationBindings;
import com.lantarex.vncviewer.jni.SessionBindings;

final class SecurityNotifierAdapter implements SecurityNotificationBindings.SecurityNotifier {
    final BindingsInitRunnable owner;

    SecurityNotifierAdapter(BindingsInitRunnable bindingsInitRunnable) {
        this.owner = bindingsInitRunnable;
    }

    @Override
    public final void show(SessionBindings.Session session, String type, String message, int severity) {
        this.owner.service.postRunnable(new SecurityNotificationRunnable(this, type, message, severity));
    }
}
