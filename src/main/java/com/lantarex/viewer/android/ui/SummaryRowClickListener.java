/*
 * Opens the row's popup menu on every click; the menu must be built beforehand.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class SummaryRowClickListener implements View.OnClickListener {
    final SummaryRowWidget widget;

    SummaryRowClickListener(SummaryRowWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        this.widget.popupMenu.show();
    }
}
