/*
 * Handles the keyboard's search action by hiding the keyboard and consuming the event; any other
 * action returns false, leaving it to the text view's default handling.
 */
package com.lantarex.viewer.android.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final VncSearchView searchView;

    SearchEditorActionListener(VncSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.searchView.hideKeyboard();

            return true;
        }
        return false;
    }
}
