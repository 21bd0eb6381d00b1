/*
 * Click handler that asks the info bar's listener to close the bar, and does nothing while no
 * callback is set.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class InfoBarActionListener implements View.OnClickListener {
    final InfoBar infoBar;

    InfoBarActionListener(InfoBar infoBar) {
        this.infoBar = infoBar;
    }

    @Override
    public void onClick(View v) {
        if (infoBar.callback != null) {
            infoBar.callback.onCloseRequested();
        }
    }
}
