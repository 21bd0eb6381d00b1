/*
 * Click listener for an expandable side bar row that reports the item's key to the adapter's
 * listener.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class SideBarClickListener implements View.OnClickListener {
    private final SideBarAdapter adapter;
    private final ExpandableSideBarItem item;

    @Override
    public void onClick(View v) {
        // adapter.listener is read at click time, so a listener set after binding is still used; a
        // null listener throws here.
        adapter.listener.onItemClick(item.getKey());
    }

    SideBarClickListener(SideBarAdapter adapter, ExpandableSideBarItem item) {
        this.adapter = adapter;
        this.item = item;
    }
}
