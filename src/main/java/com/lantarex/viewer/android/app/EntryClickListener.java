/*
 * Per-row click handler for the address book list: it captures the row holder, its position and
 * the server entry when created, and forwards them to the fragment's onConnectionClicked along
 * with the entry's UUID.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.ui.ConnectionViewHolder;

/**
 * Class to handle the click event on a list item
 */
final class EntryClickListener implements View.OnClickListener {
    final AddressBookFragment fragment;
    final ConnectionViewHolder row;
    final int position;
    /**
     * These values are fixed when the listener is built, and a click reports them as they were
     * then.
     */
    final ServerEntry entry;

    EntryClickListener(
            AddressBookFragment fragment,
            final ConnectionViewHolder row,
            final int position,
            final ServerEntry entry) {
        this.fragment = fragment;
        this.row = row;
        this.position = position;
        this.entry = entry;
    }

    @Override
    public final void onClick(View v) {
        fragment.onConnectionClicked(row, position, entry.getUuid());
    }
}
