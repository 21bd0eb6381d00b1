/*
 * Long-press handler on the info bar that opens the system input method picker, where the user can
 * switch keyboards.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InfoBarLongClickListener implements View.OnLongClickListener {
    final InfoBar infoBar;

    InfoBarLongClickListener(InfoBar infoBar) {
        this.infoBar = infoBar;
    }

    @Override
    public boolean onLongClick(View v) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) infoBar.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showInputMethodPicker();
        // Returning true marks the long press as handled, so no ordinary click follows from it.
        return true;
    }
}
