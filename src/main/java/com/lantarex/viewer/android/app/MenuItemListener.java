package com.lantarex.viewer.android.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * On menu item listener invoked when pressing the "done" button in the toolbar,
 * submitting the dialog's current input.
 */
final class MenuItemListener implements Toolbar.OnMenuItemClickListener {
        /**
         * Done submits for whatever operation is pending, so one button serves credentials, terms
         * and codes.
         */
        final SignInDialog dialog;

        MenuItemListener(SignInDialog signInDialog) {
            dialog = signInDialog;
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            // Returning true marks the click as handled even when no operation matched.
            return dialog.submit();
        }
    }
