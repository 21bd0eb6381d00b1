/*
 * A Runnable that calls hide on the given FullscreenToolbar when it runs.
 */
package com.lantarex.viewer.android.ui;

final class ToolbarHideRunnable implements Runnable {
    final FullscreenToolbar toolbar;

    ToolbarHideRunnable(final FullscreenToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        toolbar.hide();
    }
}
