/*
 * Click handler that opens the editor for the connection shown in the summary fragment, passing
 * its URI to the connection activity and logging an edit-entry event.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

/**
 * Click listener for edit entry selection
 */
final class EditEntryClickListener implements View.OnClickListener {
    final ConnectionSummaryFragment owner;

    EditEntryClickListener(ConnectionSummaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is opened or logged while the summary has no connection loaded.
        if (owner.connection == null) return;
        owner.getConnectionActivity().editEntry(owner.connectionUri);
        Analytics.logEvent(R.string.EVENT_EDIT_ENTRY, owner.getContext());
    }
}
