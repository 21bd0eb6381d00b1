package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.PromptState;

/**
 * Forwards an interactive-text prompt to the dialog listener. The timestamp is stored but never
 * read here.
 */
final class SessionInfoRunnable implements Runnable {
    final ConnectionService service;
    final PromptState info;
    final long timestamp;

    @Override
    public final void run() {
        // The listener may be detached; the update is then dropped.
        if (this.service.dialogListener != null) {
            this.service.dialogListener.onInteractiveTextRequested(this.info);
        }
    }

    SessionInfoRunnable(ConnectionService service, long timestamp, PromptState info) {
        this.service = service;
        this.timestamp = timestamp;
        this.info = info;
    }
}
