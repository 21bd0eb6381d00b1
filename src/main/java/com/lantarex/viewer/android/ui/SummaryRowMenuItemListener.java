/*
 * Applies a popup menu choice to the row: the item id indexes the options array, so ids must run
 * from 0 to options.length - 1.
 */
package com.lantarex.viewer.android.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class SummaryRowMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final SummaryRowWidget widget;

    SummaryRowMenuItemListener(SummaryRowWidget widget) {
        this.widget = widget;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.widget.valueView.setText(this.widget.options[item.getItemId()]);
        this.widget.selectedIndex = item.getItemId();

        // The row's own listener decides the return value; without one the click counts as
        // handled.
        if (this.widget.menuItemListener != null) {
            return this.widget.menuItemListener.onMenuItemClick(item);
        }
        return true;
    }
}
