package com.lantarex.viewer.android.ui;

/**
 * Callback for search box events.
 */
public class SearchListener {
    /**
     * Notification callback for the search being closed.
     */
    public void onSearchClosed() {
    }

    /**
     * Notification callback for the query string changing.
     *
     * @param query the new current query.
     */
    public void onQueryChanged(String query) {
    }
}
