/*
 * Timer task that, when run, sets the application's timerRunning flag to true; nothing here resets
 * it.
 */
package com.lantarex.viewer.android.app;

import java.util.TimerTask;

final class EnableFlagTask extends TimerTask {
    final Application target;

    EnableFlagTask(Application target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.timerRunning = true;
    }
}
