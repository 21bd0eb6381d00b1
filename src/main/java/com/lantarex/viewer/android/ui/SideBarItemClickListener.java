/*
 * Click listener for a link row that passes the link's integer id to onIndexClick on the adapter's
 * listener.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class SideBarItemClickListener implements View.OnClickListener {
    private final SideBarAdapter adapter;
    private final SideBarLinkItem link;

    @Override
    public void onClick(View v) {
        adapter.listener.onIndexClick(link.getId());
    }

    SideBarItemClickListener(SideBarAdapter adapter, SideBarLinkItem link) {
        this.adapter = adapter;
        this.link = link;
    }
}
