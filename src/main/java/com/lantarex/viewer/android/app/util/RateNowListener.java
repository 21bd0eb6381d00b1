package com.lantarex.viewer.android.app.util;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for the 'Rate Now' button of the rate app dialog.
 */
final class RateNowListener implements View.OnClickListener {
    /**
     * Listener for the 'Rate Now' button: opens the market, which also marks the app as rated,
     * then closes the dialog.
     */
    final AppRater owner;
    final Dialog dialog;

    /**
     * @param owner  The object against which this listener's action will take place.
     * @param dialog The dialog associated with this listener.
     */
    RateNowListener(AppRater owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.openMarket();
        dialog.dismiss();
    }
}
