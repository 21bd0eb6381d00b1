package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.app.util.LogUtils;

/**
 * Reports the closed security dialog to the dialog listener. With no listener it only logs, so
 * the event is not silently lost.
 */
final class ListenerDisconnectRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onSecurityDialogClosed();
        } else {
            LogUtils.log(100, "ConnectionService", "mListener is null");
        }
    }

    ListenerDisconnectRunnable(ConnectionService service) {
        this.service = service;
    }
}
