package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * Opens the labels selector when the labels row is tapped.
 */
final class ConnectClickListener2 implements View.OnClickListener {
    final ConnectionSummaryFragment owner;

    ConnectClickListener2(ConnectionSummaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // this shouldn't happen, but just in case...
        if (owner.connection == null) return;

        // Other views sharing this listener are ignored.
        if (v == owner.labelsRow) {
            owner.getConnectionActivity().showLabelsSelector(owner.connection);
        }
    }
}
