/*
 * Closes the search box on click: it takes focus off the search field, hides the soft keyboard for
 * the view's window, and tells the listener.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchClearClickListener implements View.OnClickListener {
    final VncSearchView searchView;

    SearchClearClickListener(VncSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        this.searchView.searchText.clearFocus();
        ((InputMethodManager) this.searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchView.getWindowToken(), 2);

        // The listener is optional, so the close is reported only when one is set.
        if (this.searchView.listener != null) {
            this.searchView.listener.onSearchClosed();
        }
    }
}
