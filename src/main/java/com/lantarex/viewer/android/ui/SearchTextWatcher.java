package com.lantarex.viewer.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Sends query changes to the listener and shows the clear button only while the field holds text.
 */
final class SearchTextWatcher implements TextWatcher {
    final VncSearchView searchView;

    SearchTextWatcher(VncSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (null != this.searchView.listener) {
            // Reads the whole field, not the changed fragment.
            String query = this.searchView.searchText.getText().toString();

            this.searchView.listener.onQueryChanged(query);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole field, so the button stays visible while any text remains after a
        // deletion.
        if (s.length() > 0) {
            // The button is hidden as INVISIBLE, which keeps its space.
            this.searchView.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.searchView.clearButton.setVisibility(View.INVISIBLE);
        }
    }
}
