package com.lantarex.viewer.android.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Plain holder for side bar views that need no binding.
 */
public final class SideBarViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only wraps the view; nothing is bound later.
     */
    public SideBarViewHolder(View item) {
        super(item);
    }
}
