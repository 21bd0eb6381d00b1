/*
 * Sends an accepted password dialog result, with the given user name and password, for the
 * service's session handle.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.PasswdDlgBindings;

final class PasswdResultRunnable implements Runnable {
    final ConnectionService service;
    final String user;
    final String password;

    @Override
    public final void run() {
        // sessionHandle is read from the service when this runs, not when it is built.
        PasswdDlgBindings.passwdResult(service.sessionHandle, true, this.user, this.password);
    }

    PasswdResultRunnable(ConnectionService service, String user, String password) {
        this.service = service;
        this.user = user;
        this.password = password;
    }
}
