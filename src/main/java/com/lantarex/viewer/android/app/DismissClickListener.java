/*
 * Routes a click, here the toolbar's navigation button, to InteractiveTextFragment.submit, which
 * dismisses the dialog so onDismiss sends a false result.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{

    final InteractiveTextFragment dialog;

    @Override
    public final void onClick(View view) {

        dialog.submit();
    }

    DismissClickListener(InteractiveTextFragment interactivetextfragment)
    {
        dialog = interactivetextfragment;
    }
}
