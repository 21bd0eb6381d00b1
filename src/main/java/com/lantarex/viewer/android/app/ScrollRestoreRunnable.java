/*
 * Posted by HelpWebViewClient to call restoreScrollOffset again after a delay, when the help page
 * may have a content height.
 */
package com.lantarex.viewer.android.app;

final class ScrollRestoreRunnable implements Runnable {
    final HelpWebViewClient client;

    ScrollRestoreRunnable(final HelpWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.restoreScrollOffset();
    }
}
