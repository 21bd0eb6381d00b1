/*
 * Forwards any toolbar menu click on an AuthenticationDialogFragment to that fragment's static
 * handleMenuItem and returns its result as the handled flag.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class AboutMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final AuthenticationDialogFragment owner;

    AboutMenuItemListener(AuthenticationDialogFragment owner_) {
        super();
        owner = owner_;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        return AuthenticationDialogFragment.handleMenuItem(owner);
    }
}
