package com.lantarex.viewer.android.ui;

import android.database.DataSetObserver;

/**
 * Wrapper for a data set observer interface that notifies the
 * {@link ConnectionListAdapter} if the backing {@link android.database.Cursor} changes.
 */
final class AdapterChangeObserver extends DataSetObserver {
    /**
     * Bridges cursor notifications to RecyclerView; both events trigger a full rebind.
     */
    final ConnectionListAdapter adapter;

    AdapterChangeObserver(final ConnectionListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.notifyDataSetChanged();
    }
}
