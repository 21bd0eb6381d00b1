/*
 * Handles the help toolbar menu. Home reloads the index page through HelpFragment.loadHomePage,
 * and forward moves forward in the web view history. Every item, including unrecognised ones, is
 * reported as handled.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lantarex.viewer.android.R;

final class HelpMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final HelpFragment helpFragment;

    HelpMenuItemListener(final HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        final int id = menuItem.getItemId();

        switch (id) {
            case R.id.menu_home:
                helpFragment.loadHomePage();
                break;
            case R.id.menu_forward:
                // HelpWebViewClient also enables this item only when forward history exists, and
                // this check covers a tap made before that update.
                if (helpFragment.webView.canGoForward()) {
                    helpFragment.webView.goForward();
                }
                break;
        }
        return true;
    }
}
