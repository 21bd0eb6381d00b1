/*
 * Click listener for a row's disclosure button that asks the adapter's listener to toggle the item
 * and passes the rotation animation's duration.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;
import android.view.animation.Animation;

final class SideBarExpandListener implements View.OnClickListener {
    private final SideBarAdapter adapter;
    private final ExpandableSideBarItem item;
    private final Animation animation;

    @Override
    public void onClick(View v) {
        // The animation was loaded when the row was bound: rotate when collapsed, rotate_back when
        // expanded.
        adapter.listener.onItemToggle(item.getKey(), animation.getDuration());
    }

    SideBarExpandListener(SideBarAdapter adapter, ExpandableSideBarItem item, Animation animation) {
        this.adapter = adapter;
        this.item = item;
        this.animation = animation;
    }
}
