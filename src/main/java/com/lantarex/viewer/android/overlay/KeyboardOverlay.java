package com.lantarex.viewer.android.overlay;

import android.view.View;

import com.lantarex.viewer.android.input.KeyboardManager;
import com.lantarex.viewer.android.widget.ExtensionKeyboard;
import com.lantarex.viewer.android.widget.InfoBar;

/**
 * Implements a view overlays for the on-screen keyboard.
 * <p>
 * Upon creation, this class must be initialized with references to the keyboard
 * view, the info bar view, and the hosting layout's view for the
 * KeyboardManager.
 * </p>
 */
public class KeyboardOverlay implements Overlay {
    private ExtensionKeyboard mExtensionKeyboard;
    private InfoBar mInfoBar;
    private View mInputView;

    /**
     * Initialize the keyboard overlay.
     * 
     * @param keyboardView
     *            the ExtensionKeyboard instance this overlay will control
     * @param infoBar
     *            the InfoBar instance this overlay will control
     * @param inputView
     *            the view whose input will be connected to the keyboard
     */
    public KeyboardOverlay(ExtensionKeyboard keyboardView, InfoBar infoBar, View inputView) {
        mExtensionKeyboard = keyboardView;
        mInfoBar = infoBar;
        mInputView = inputView;
    }

    @Override
    public void hide() {
        mExtensionKeyboard.hide();
        mInfoBar.hide();
        // Display mode 1 on hide and 0 on show are the only two modes this overlay sets.
        mInfoBar.setDisplayMode(1);
        // The soft keyboard is resigned on every hide, even when another overlay takes over.
        KeyboardManager.getInstance().resignKeyboard();
    }

    @Override
    public void show(boolean overlaysAlreadyActive) {
        mInfoBar.setDisplayMode(0);
        mInfoBar.show();
        mExtensionKeyboard.show();
        // When overlays were already active, as on a restore, the keyboard is not assigned to the
        // input view again.
        if (!overlaysAlreadyActive) {
            KeyboardManager.getInstance().assignKeyboard(mInputView);
        }
    }

    @Override
    public int getPaddingBottom() {
        return mInfoBar.getPaddingBottom();
    }
}
