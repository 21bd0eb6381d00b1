/*
 * newView creates a row view and bindView fills it from the cursor's current row, for the adapter
 * behind an ItemView.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public interface ItemViewProvider {
    public View newView(Context context, Cursor cursor, ViewGroup parent);
    public void bindView(View view, Context context, Cursor cursor);
}
