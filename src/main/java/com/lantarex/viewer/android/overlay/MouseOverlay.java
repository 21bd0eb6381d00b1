package com.lantarex.viewer.android.overlay;

import com.lantarex.viewer.android.widget.ExtensionKeyboard;
import com.lantarex.viewer.android.widget.InfoBar;
import com.lantarex.viewer.android.widget.MouseButtons;

/**
 * Implements a view overlays for the on-screen mouse input view.
 * <p>
 * Upon creation, this class must be initialized with references to the mouse
 * view, keyboard extension view (for modifier keys), and info bar view.
 * </p>
 */
public class MouseOverlay implements Overlay {
    private MouseButtons mMouseView;
    private ExtensionKeyboard mKeyboardView;
    private InfoBar mInfoBar;

    /**
     * Initialize the mouse overlay.
     * 
     * @param mouseView
     *            the MouseButtons instance this overlay will control
     * @param keyboardView
     *            the ExtensionKeyboard instance this overlay will control
     * @param infoBar
     *            the InfoBar instance this overlay will control
     */
    public MouseOverlay(MouseButtons mouseView, ExtensionKeyboard keyboardView, InfoBar infoBar) {
        mMouseView = mouseView;
        mKeyboardView = keyboardView;
        mInfoBar = infoBar;
    }

    @Override
    public void hide() {
        mMouseView.hide();
        mKeyboardView.hide();
        // Modifier keys are released on hide so none stays held after the overlay goes away.
        mKeyboardView.releaseModifierKeys();
        mInfoBar.setDimissEnabled(true);
        // Dismiss and show-keyboard in the info bar are disabled only while the mouse overlay is
        // visible.
        mInfoBar.setShowKeyboardEnabled(true);
    }

    @Override
    public void show(boolean overlaysAlreadyActive) {
        mInfoBar.setDimissEnabled(false);
        mInfoBar.setShowKeyboardEnabled(false);
        mMouseView.show();
        mKeyboardView.show();
    }

    @Override
    public int getPaddingBottom() {
        // The mouse view's padding decides the viewport adjustment, not the keyboard extension's.
        return mMouseView.getPaddingBottom();
    }
}
