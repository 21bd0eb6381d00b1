/*
 * Links source repository events to ConnectionChooserActivity. When teams finish loading, the
 * activity picks a connection. When the selection changes, the address book is reset and redrawn
 * for the new kind of source. Loading, viewed-state and label events are ignored.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.SourceListener;
import com.lantarex.viewer.android.model.SourceRepository;
import com.lantarex.viewer.android.model.TeamSource;

final class ConnectionListener implements SourceListener {
    final ConnectionChooserActivity activity;

    ConnectionListener(ConnectionChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingChanged(boolean loading) {}

    @Override
    public final void onTeamsLoaded(SourceRepository sourceRepo) {
        activity.autoSelectConnection();
    }

    @Override
    public final void onSelectionChanged(SourceRepository sourceRepo) {
        // Update UI
        activity.updateToolbarTitle();
        // The filter is cleared before the view switch so a search typed for the old source does
        // not filter the new one.
        activity.addressBookFragment.setFilter("");
        if (sourceRepo.getSelectedSource() instanceof TeamSource) {
            activity.addressBookFragment.updateTeamView(false);
        } else {
            activity.addressBookFragment.updateLocalView(false);
        }
        activity.addressBookFragment.refreshList();
    }

    @Override
    public final void onViewedStateChanged(SourceRepository sourceRepo) {}

    @Override
    public final void onLabelsChanged(SourceRepository sourceRepo) {}
}
