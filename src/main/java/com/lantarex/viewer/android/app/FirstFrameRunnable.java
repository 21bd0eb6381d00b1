/*
 * Handles the first frame once. While the service is not ready, it notifies the viewer listener,
 * ends the time-until-first-update analytics event, marks the service ready and starts the session
 * task.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

final class FirstFrameRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        if (!this.service.ready) {
            this.service.viewerListener.onFirstFrame();
            Analytics.endTimedEvent(R.string.TIMED_EVENT_TIME_UNTIL_FIRST_FRAMEBUFFER_UPDATE,
                    this.service.getApplicationContext());
            // Because ready is set before the task starts, any later run of this runnable does
            // nothing.
            this.service.ready = true;
            ConnectionService.startSessionTask(this.service);
        }
    }

    FirstFrameRunnable(ConnectionService service) {
        this.service = service;
    }
}
