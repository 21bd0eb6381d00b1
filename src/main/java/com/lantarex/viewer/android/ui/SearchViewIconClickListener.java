/*
 * Clears the search view's text when its icon is clicked, through the view's clearText method.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class SearchViewIconClickListener implements View.OnClickListener {
    final VncSearchView searchView;

    SearchViewIconClickListener(VncSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        this.searchView.clearText();
    }
}
