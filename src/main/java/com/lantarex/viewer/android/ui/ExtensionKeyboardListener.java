package com.lantarex.viewer.android.ui;

/**
 * Forwards extension keyboard scroll amounts to the hint view so the hint can fade out.
 */
final class ExtensionKeyboardListener implements ScrollListener {
    final ExtensionKeyboard extensionKeyboard;
    final KeyboardHintView keyboarHintView;

    ExtensionKeyboardListener(final ExtensionKeyboard extensionKeyboard,
            final KeyboardHintView keyboarHintView) {
        this.extensionKeyboard = extensionKeyboard;
        this.keyboarHintView = keyboarHintView;
    }

    @Override
    public void onScrolled(final int scrolled) {
        keyboarHintView.onKeyboardScrolled(scrolled);
    }
}
