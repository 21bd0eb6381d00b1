/*
 * Click handler that hides the info bar, but only when the bar has a callback set; otherwise the
 * click is ignored.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class InfoBarDismissListener implements View.OnClickListener {
    final InfoBar infoBar;

    InfoBarDismissListener(InfoBar infoBar) {
        this.infoBar = infoBar;
    }

    @Override
    public void onClick(View view) {
        if (infoBar.callback != null) {
            infoBar.hide();
        }
    }
}
