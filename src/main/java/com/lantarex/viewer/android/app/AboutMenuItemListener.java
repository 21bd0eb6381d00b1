package com.lantarex.viewer.android.app;

import android.support.v7.widget.gf;
import android.view.MenuItem;

final class AboutMenuItemListener implements gf {
    final AuthenticationFragment owner;

    AboutMenuItemListener(AuthenticationFragment owner_) {
        super();
        owner = owner_;
    }

    /**
     * Every menu item is routed to the same handler, whatever item was picked.
     */
    public final boolean a(MenuItem item) {
        return AuthenticationFragment.handleMenuItem(owner);
    }
}
