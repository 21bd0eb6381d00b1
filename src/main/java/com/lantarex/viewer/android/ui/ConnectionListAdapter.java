/*
 * Shows the rows of a Cursor in a RecyclerView. A SimpleCursorAdapter holds the cursor and
 * supplies the item count and row ids, while the CursorViewBinder creates each holder and fills it
 * from the cursor at a position. When the inner adapter's data changes, the AdapterChangeObserver
 * passes this on as notifyDataSetChanged, so new data should arrive through swapCursor. A recycled
 * holder first drops its pending thumbnail request.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.lantarex.viewer.android.R;

public final class ConnectionListAdapter extends RecyclerView.Adapter {

    private SimpleCursorAdapter cursorAdapter;
    private final CursorViewBinder holderFactory;

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder vh) {
        ((ConnectionViewHolder) vh).releaseThumbnail();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ConnectionViewHolder holder = (ConnectionViewHolder) viewHolder;
        holderFactory.bindViewHolder(holder, cursorAdapter.getCursor(), position);
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    public ConnectionListAdapter(Context context, Cursor c, String[] from, int[] to, CursorViewBinder factory) {
        cursorAdapter = new SimpleCursorAdapter(context, R.layout.connection_item_list_multiline, c, from, to);
        cursorAdapter.registerDataSetObserver(new AdapterChangeObserver(this));

        holderFactory = factory;
        // Stable ids are the cursor's row ids from getItemId, so the RecyclerView can match rows
        // after each full data-set change.
        setHasStableIds(true);
    }

    public void swapCursor(Cursor cursor) {
        cursorAdapter.swapCursor(cursor);
    }

    @Override
    public long getItemId(int position) {
        return cursorAdapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holderFactory.createViewHolder(parent);
    }
}
