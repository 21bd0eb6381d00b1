/*
 * Turns off the activity's loading indicator whenever it runs, by calling showLoading(false).
 */
package com.lantarex.viewer.android.app;

final class DelayedHideRunnable implements Runnable {
    final ConnectionChooserActivity activity;

    DelayedHideRunnable(ConnectionChooserActivity ConnectionChooserActivity) {
        activity = ConnectionChooserActivity;
    }

    public final void run() {
        activity.showLoading(false);
    }
}
