package com.lantarex.viewer.android.app.util;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for the 'No Thanks' button of the rate app dialog.
 */
final class NoThanksListener implements View.OnClickListener {
    /**
     * Listener for the 'No Thanks' button: sets rated so the prompt is suppressed until the next
     * version reset.
     */
    final AppRater owner;
    final Dialog dialog;

    /**
     * @param owner  The object against which this listener's action will take place.
     * @param dialog The dialog associated with this listener.
     */
    NoThanksListener(AppRater owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The flag must be set before save(), which persists the owner's fields.
        this.owner.rated = true;
        this.owner.save();
        this.dialog.dismiss();
    }
}
