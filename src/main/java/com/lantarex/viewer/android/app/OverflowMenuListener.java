/*
 * Starts search mode in the activity when its menu item is tapped and returns true so the click
 * counts as handled.
 */
package com.lantarex.viewer.android.app;

import android.view.MenuItem;

final class OverflowMenuListener implements MenuItem.OnMenuItemClickListener {
    final ConnectionChooserActivity activity;

    OverflowMenuListener(ConnectionChooserActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        activity.startSearch();
        return (true);
    }
}
