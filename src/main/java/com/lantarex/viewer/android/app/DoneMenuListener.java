/*
 * Handles the toolbar's done item by sending a positive result with the current values, then
 * dismissing the dialog.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class DoneMenuListener implements Toolbar.OnMenuItemClickListener
{
    final InteractiveTextFragment dialog;

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // Sent directly here while submitted stays false, so onDismiss sends no second, negative
        // result.
        dialog.resultListener.sendResult(true, dialog.values);
        dialog.dismiss();
        dialog.resultSent = true;
        return true;
    }

    DoneMenuListener(InteractiveTextFragment interactivetextfragment)
    {
        dialog = interactivetextfragment;
    }
}
