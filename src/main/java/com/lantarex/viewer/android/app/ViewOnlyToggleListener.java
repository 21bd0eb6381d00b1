/*
 * Toggle handler for view-only mode on the connection summary: it writes the new state to the
 * connection, syncs it and logs the toggle.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.ui.ToggleListener;

final class ViewOnlyToggleListener implements ToggleListener {
    final ConnectionSummaryFragment owner;

    ViewOnlyToggleListener(ConnectionSummaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onToggled(boolean isToggled) {
        // this shouldn't happen, but just in case...
        if (owner.connection == null) return;
        // Only a real change is written and logged, so setting the switch to the state the
        // connection already has does nothing.
        if (isToggled != owner.connection.isViewOnly()) {
            owner.connection.setViewOnly(isToggled);
            owner.connection.syncIfDirty();
            Analytics.logToggleEvent(R.string.EVENT_VIEW_ONLY,
                    R.string.PARAM_VIEW_ONLY,
                    isToggled,
                    owner.getContext());
        }
    }
}
