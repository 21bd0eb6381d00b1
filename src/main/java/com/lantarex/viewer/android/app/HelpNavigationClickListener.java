/*
 * Closes the help dialog when the toolbar's navigation icon is tapped. Dismissal then reaches
 * HelpFragment.onDismiss, which notifies the activity's listener.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class HelpNavigationClickListener implements View.OnClickListener {
    final HelpFragment helpFragment;

    HelpNavigationClickListener(final HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View view) {
        // Dismiss the help dialog
        helpFragment.dismiss();
    }
}
