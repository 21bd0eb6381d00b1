package com.lantarex.viewer.android.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the empty state of the {@link EmptyableRecyclerView} in sync with the item list being
 * displayed.
 */
final class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    /**
     * Adapter observer that refreshes the empty state of the list after a full data change.
     */
    final EmptyableRecyclerView recyclerView;

    EmptyViewObserver(final EmptyableRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Only the whole-data change is handled, so item-range notifications do not update the
        // empty state.
        recyclerView.updateEmptyState();
    }
}
