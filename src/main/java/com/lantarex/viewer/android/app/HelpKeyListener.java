/*
 * Gives the help dialog browser-style back navigation. A back key release steps back through the
 * web view history, and when there is no history the event is left unconsumed so the dialog
 * handles back itself.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class HelpKeyListener implements DialogInterface.OnKeyListener {
    final HelpFragment helpFragment;

    HelpKeyListener(final HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog,
                         final int keyCode,
                         final KeyEvent event) {
        // Key presses going down, and all other keys, pass through untouched. Acting only on the
        // release gives one history step per back press.
        if (keyCode != KeyEvent.KEYCODE_BACK ||
            event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        // webView is cleared in HelpFragment.onDestroyView, so this relies on the view still being
        // present while the dialog takes keys.
        if (helpFragment.webView.canGoBack()) {
            helpFragment.webView.goBack();
            return true;
            }
        return false;
        }
}
