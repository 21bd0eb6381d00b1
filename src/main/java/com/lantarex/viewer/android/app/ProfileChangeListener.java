/*
 * Forwards source repository notifications to the sidebar fragment, which rebuilds its items from
 * the repository on each teams, selection, labels or viewed-state change.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.SourceListener;
import com.lantarex.viewer.android.model.SourceRepository;

/**
 * Refreshes the side menu's profile list when the source repository changes.
 */
final class ProfileChangeListener implements SourceListener
{
    final SidebarFragment fragment;

    ProfileChangeListener(SidebarFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Loading progress is ignored; items are rebuilt only when one of the content changes below is
     * reported.
     */
    @Override
    public void onLoadingChanged(boolean finished)
    {
    }

    @Override
    public void onTeamsLoaded(SourceRepository repository)
    {
        fragment.buildItems(repository);
    }

    @Override
    public void onSelectionChanged(SourceRepository repository)
    {
        fragment.buildItems(repository);
    }

    @Override
    public void onLabelsChanged(SourceRepository repository)
    {
        fragment.buildItems(repository);
    }

    @Override
    public void onViewedStateChanged(SourceRepository repository)
    {
        fragment.buildItems(repository);
    }
}
