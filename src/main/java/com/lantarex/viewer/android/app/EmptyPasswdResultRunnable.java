/*
 * Answers the password dialog for the service's session handle with false and empty user name and
 * password.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.PasswdDlgBindings;

final class EmptyPasswdResultRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        // PasswdResultRunnable passes true and the entered values instead.
        PasswdDlgBindings.passwdResult(service.sessionHandle, false, "", "");
    }

    EmptyPasswdResultRunnable(ConnectionService service) {
        this.service = service;
    }
}
