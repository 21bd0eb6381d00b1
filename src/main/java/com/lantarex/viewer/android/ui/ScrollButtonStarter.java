/*
 * Runnable that defers a call to ScrollButton.layoutHandle until it is run.
 */
package com.lantarex.viewer.android.ui;

final class ScrollButtonStarter implements Runnable {
    final ScrollButton button;

    ScrollButtonStarter(ScrollButton button) {
        this.button = button;
    }
    
    @Override
    public void run() {
        button.layoutHandle();
    }
}
