/*
 * Forwards a click on the toolbar item's action button to the item's click listener, passing the
 * item itself; with no listener the click is ignored.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class ToolbarMenuItemClickListener implements View.OnClickListener {
    final ToolbarMenuItem item;

    ToolbarMenuItemClickListener(ToolbarMenuItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (this.item.clickListener != null) {
            this.item.clickListener.onMenuItemClick(this.item);
        }
    }
}
