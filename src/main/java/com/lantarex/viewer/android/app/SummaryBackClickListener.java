/*
 * Handles the summary toolbar's back arrow by clearing the fragment's selection, which also tells
 * a chooser host that nothing is selected.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class SummaryBackClickListener implements View.OnClickListener
{
    final ConnectionSummaryFragment fragment;

    SummaryBackClickListener(ConnectionSummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.clearSelection();
    }
}
