package com.lantarex.viewer.android.ui;

import android.database.Cursor;
import android.view.ViewGroup;

/**
 * Adapter helper interface which creates connection view holders and binds cursor rows to them.
 */
public interface CursorViewBinder {
    /**
     * Called once per new row view; bindViewHolder then fills it for each cursor row.
     */
    ConnectionViewHolder createViewHolder(final ViewGroup parent);

    void bindViewHolder(final ConnectionViewHolder vh, final Cursor item, final int position);
}
