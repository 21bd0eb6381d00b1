/*
 * Forces the fragment's connect button to redraw whenever the summary scroll view reports a scroll
 * change.
 */
package com.lantarex.viewer.android.app;

import android.view.ViewTreeObserver;

final class SummaryScrollListener implements ViewTreeObserver.OnScrollChangedListener
{
    final ConnectionSummaryFragment fragment;

    SummaryScrollListener(ConnectionSummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged()
    {
        fragment.connectButton.invalidate();
    }
}
