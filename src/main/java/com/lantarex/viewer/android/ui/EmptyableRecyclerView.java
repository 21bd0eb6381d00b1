/*
 * A RecyclerView that reports whether its adapter holds no items. It asks an EmptyStateHelper to
 * refresh visibility whenever the adapter is swapped or the helper is set. Its EmptyViewObserver
 * is moved from the old adapter to the new one, so it stays registered only on the current
 * adapter.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyableRecyclerView extends RecyclerView implements EmptyStateHost {
    public EmptyableRecyclerView(Context context) {
        super(context);
    }

    public EmptyableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adapter change observer for notifying the empty listener
     */
    private RecyclerView.AdapterDataObserver observer = new EmptyViewObserver(this);

    /**
     * Helper reference for calling listener callbacks
     */
    private EmptyStateHelper emptyListener = null;

    @Override
    public final void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first keeps the observer from staying attached to an adapter that has
            // been replaced.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyState();
    }

    @Override
    public final boolean isEmpty() {
        RecyclerView.Adapter adapter = getAdapter();
        // Returns false when no adapter is set; only an adapter that reports zero items counts as
        // empty.
        return (adapter != null && adapter.getItemCount() == 0);
    }

    public final void setEmptyListener(EmptyStateHelper helper) {
        emptyListener = helper;
        updateEmptyState();
    }

    final void updateEmptyState() {
        // Nothing happens until both an adapter and a helper are present, so setEmptyListener and
        // setAdapter may be called in either order.
        if (getAdapter() != null && emptyListener != null) {
            emptyListener.updateVisibility();
        }
    }

    @Override
    public final View getContentView() {
        return this;
    }
}
