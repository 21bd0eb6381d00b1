/*
 * Passes each extension keyboard scroll to the KeyboardHintView. That view adds the absolute pixel
 * amount to a running total, fades the hint as the total grows, and hides it once the total
 * reaches its threshold.
 */
package com.lantarex.viewer.android.ui;

final class ExtensionKeyboardListener implements ScrollListener {
    final ExtensionKeyboard extensionKeyboard;
    final KeyboardHintView keyboardHintView;

    ExtensionKeyboardListener(final ExtensionKeyboard extensionKeyboard,
            final KeyboardHintView keyboardHintView) {
        this.extensionKeyboard = extensionKeyboard;
        this.keyboardHintView = keyboardHintView;
    }

    @Override
    public void onScrolled(final int scrolled) {
        keyboardHintView.onKeyboardScrolled(scrolled);
    }
}
