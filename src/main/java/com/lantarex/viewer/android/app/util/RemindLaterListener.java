package com.lantarex.viewer.android.app.util;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for the 'Remind Later' button of the rate app dialog.
 */
final class RemindLaterListener implements View.OnClickListener {
    /**
     * Listener for the 'Remind Later' button: restarts the ten-day, ten-session wait, then closes
     * the dialog.
     */
    final AppRater owner;
    final Dialog dialog;

    /**
     * @param owner  The object against which this listener's action will take place.
     * @param dialog The dialog associated with this listener.
     */
    RemindLaterListener(AppRater owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.reset();
        this.dialog.dismiss();
    }
}
