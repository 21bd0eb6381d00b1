/*
 * Passes search input to the activity's address book filter and refreshes the navigation icon on
 * each change; closing the search ends search mode.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.ui.SearchListener;

final class ConnectionSearchListener extends SearchListener {
    final ConnectionChooserActivity activity;

    ConnectionSearchListener(ConnectionChooserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onQueryChanged(String query) {
        activity.addressBookFragment.setFilter(query);
        // An empty query leaves the no-match flag as it was; any non-empty query sets it.
        if (query.length() > 0) {
            activity.addressBookFragment.setNoMatch(true);
        }
        activity.updateNavigationIcon();
    }

    @Override
    public final void onSearchClosed() {
        activity.endSearch();
    }
}
