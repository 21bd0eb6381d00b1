/*
 * Cursor adapter that hands row view creation and binding to an ItemView, which passes them on to
 * its ItemViewProvider, so setListView must be called before any row is built.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

public class ItemCursorAdapter extends SimpleCursorAdapter {
    protected static final String TAG = "ItemCursorAdapter";

    private ItemView mItemView;
    
    public ItemCursorAdapter(Context context, int layout, Cursor c, String from[], int to[]) {
        super(context, layout, c, from, to);
    }

    public void setListView(ItemView view) {
        mItemView = view;
    }
    
    /**
     * Throws NullPointerException if setListView has not been called yet.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = mItemView.newView(context, cursor, parent);
        
        return view;
    }
    
    public void bindView(View view, Context context, Cursor cursor) {
        mItemView.bindView(view, context, cursor);
    }
    
    @Override
    protected void onContentChanged() {
        // After the base class reacts to a change in the cursor's content, observers are notified
        // so the attached list or grid redraws.
        super.onContentChanged();

        notifyDataSetChanged();
    }
}
