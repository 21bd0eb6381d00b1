/*
 * Posted by onResume with a delay to show the keyboard again on the mode.
 */
package com.lantarex.viewer.android.ui.desktop;

final class ShowKeyboardTask implements Runnable {
    final BaseFullscreenMode base;

    ShowKeyboardTask(BaseFullscreenMode base) {
        this.base = base;
    }

    @Override
    public final void run() {
        base.showKeyboard();
    }
}
