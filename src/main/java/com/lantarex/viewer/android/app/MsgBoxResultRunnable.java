/*
 * Sends the answer to a message box back through MsgBoxBindings for the given box handle.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.MsgBoxBindings;

final class MsgBoxResultRunnable implements Runnable {
    final ConnectionService service;
    final boolean accepted;
    /**
     * The handle names the box being answered; the password and security results use the service's
     * session handle instead.
     */
    final long handle;

    @Override
    public final void run() {
        MsgBoxBindings.msgBoxResult(this.handle, this.accepted);
    }

    MsgBoxResultRunnable(ConnectionService service, long handle, boolean accepted) {
        this.service = service;
        this.handle = handle;
        this.accepted = accepted;
    }
}
