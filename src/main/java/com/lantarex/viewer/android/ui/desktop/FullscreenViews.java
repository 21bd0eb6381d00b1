/*
 * Immutable holder for the views the fullscreen modes work on, passed into each mode's
 * constructor. Every field is final and set once from the constructor arguments. The mode reads
 * these widgets for overlays, hit tests, zoom controls and root padding.
 */
package com.lantarex.viewer.android.ui.desktop;

import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import com.lantarex.viewer.android.ui.ExtensionKeyboard;
import com.lantarex.viewer.android.ui.FullscreenToolbar;
import com.lantarex.viewer.android.ui.InfoBar;
import com.lantarex.viewer.android.ui.MouseButtons;
import com.lantarex.viewer.android.ui.ToolbarMenu;
import com.lantarex.viewer.android.ui.ZoomView;
import com.lantarex.viewer.android.ui.input.CapturingEditText;
import com.lantarex.viewer.android.ui.scroll.DesktopView;

public final class FullscreenViews {
    public final FullscreenToolbar toolbar;
    public final ToolbarMenu menu;
    public final DesktopView desktop;
    public final MouseButtons mouseButtons;
    /**
     * Takes focus when the soft keyboard is shown or hidden.
     */
    public final CapturingEditText keyboardEditText;
    public final DrawerLayout drawer;
    public final ExtensionKeyboard extensionKeyboard;
    public final InfoBar infoBar;
    /**
     * Realigned by refresh and enabled or disabled by updateZoomControls.
     */
    public final ZoomView zoomView;
    /**
     * The KitKat mode sets its margins from the system insets.
     */
    public final ViewGroup rootGroup;

    public FullscreenViews(FullscreenToolbar toolbar, ToolbarMenu menu, DesktopView desktop,
                           MouseButtons mouseButtons, CapturingEditText keyboardEditText,
                           DrawerLayout drawer, ExtensionKeyboard extensionKeyboard,
                           InfoBar infoBar, ZoomView zoomView, ViewGroup rootGroup) {
        this.toolbar = toolbar;
        this.menu = menu;
        this.desktop = desktop;
        this.mouseButtons = mouseButtons;
        this.keyboardEditText = keyboardEditText;
        this.drawer = drawer;
        this.extensionKeyboard = extensionKeyboard;
        this.infoBar = infoBar;
        this.zoomView = zoomView;
        this.rootGroup = rootGroup;
    }
}
