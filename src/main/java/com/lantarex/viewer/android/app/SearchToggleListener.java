/*
 * Opens the activity's start-edge navigation drawer when it is closed and closes it when it is
 * open, so each click flips its state.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.view.GravityCompat;
import android.view.View;

final class SearchToggleListener implements View.OnClickListener {
    final ConnectionChooserActivity activity;

    SearchToggleListener(ConnectionChooserActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        // START follows layout direction, so in right-to-left layouts this is the right edge.
        if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            activity.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            activity.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
