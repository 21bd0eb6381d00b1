/*
 * Sends the security dialog's result for the service's session handle through SecurityDlgBindings.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.SecurityDlgBindings;

final class SecurityResultRunnable implements Runnable {
    final ConnectionService service;
    final boolean remember;
    final boolean trusted;
    final boolean accepted;

    @Override
    public final void run() {
        SecurityDlgBindings.securityResult(service.sessionHandle,
                this.accepted,
                this.remember,
                this.trusted);
    }

    /**
     * Constructor order is accepted, remember, trusted, and run passes the values to
     * securityResult in that same order.
     */
    SecurityResultRunnable(ConnectionService service, boolean accepted, boolean remember, boolean trusted) {
        this.service = service;
        this.accepted = accepted;
        this.remember = remember;
        this.trusted = trusted;
    }
}
