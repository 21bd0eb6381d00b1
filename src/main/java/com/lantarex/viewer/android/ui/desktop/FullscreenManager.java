/*
 * Entry point for the fullscreen UI that picks one mode at construction and forwards almost every
 * call to it: KitKatFullscreenMode on API 19 and later, LegacyFullscreenMode below that. Overlay
 * toggles and keyboard hiding add a toolbar menu refresh after delegating, and hideKeyboard also
 * recomputes the scroll mode. As gesture sink it passes pointer events through unchanged, and as
 * insets provider it reports the mode's keyboard insets.
 */
package com.lantarex.viewer.android.ui.desktop;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;

import com.lantarex.viewer.android.app.util.OffsetPoint;
import com.lantarex.viewer.android.app.util.PointF;
import com.lantarex.viewer.android.ui.FullscreenToolbar;
import com.lantarex.viewer.android.ui.input.GestureEventSink;
import com.lantarex.viewer.android.ui.scroll.InsetsProvider;
import com.lantarex.viewer.android.utility.KeyboardListener;

public final class FullscreenManager implements GestureEventSink, InsetsProvider {
    /**
     * Fixed for the object's lifetime; no call replaces it.
     */
    private BaseFullscreenMode delegate;

    public FullscreenManager(final Activity activity, FullscreenViews views) {
        // API level 19 is KitKat, which KitKatFullscreenMode targets.
        if (Build.VERSION.SDK_INT >= 19) {
            delegate = new KitKatFullscreenMode(activity, views);
        } else {
            delegate = new LegacyFullscreenMode(activity, views);
        }

    }

    /**
     * Returns the display dimension along the orientation.
     */
    public final float getDisplayDimension() {
        return delegate.getDisplayDimension();
    }

    /**
     * The menu is refreshed after the toggle, so its items reflect the new overlay.
     */
    public final void toggleMouseOverlay() {
        delegate.toggleMouseOverlay();
        delegate.getToolbarMenu().refresh();
    }

    public final void showHelp() {
        delegate.showHelp();
    }

    public final void toggleKeyboard() {
        delegate.toggleKeyboard();
        delegate.getToolbarMenu().refresh();
    }

    /**
     * Unlike toggleKeyboard, this leaves the menu as it is.
     */
    public final void showKeyboard() {
        delegate.showKeyboard();
    }

    /**
     * The base hideKeyboard leaves the scroll mode unchanged, so it is recomputed here after the
     * menu refresh.
     */
    public final void hideKeyboard() {
        delegate.hideKeyboard();
        delegate.getToolbarMenu().refresh();
        delegate.updateScrollMode();
    }

    /**
     * The overlay is cleared and the menu refreshed before hideKeyboard runs; hideKeyboard then
     * forces the soft-input state to hidden.
     */
    public final void clearOverlay() {
        delegate.clearOverlayMode();
        delegate.getToolbarMenu().refresh();
        delegate.hideKeyboard();
    }

    public final void handleTouchPosition(OffsetPoint touchPoint) {
        delegate.handleTouchPosition(touchPoint);
    }

    public final boolean hasOverlay() {
        return delegate.hasOverlay();
    }

    public final boolean isKeyboardShown() {
        return delegate.isKeyboardShown();
    }

    public final boolean isMouseShown() {
        return delegate.isMouseShown();
    }

    @Override
    public final void onPointerPress(PointF location, long eventTime) {
        delegate.onPointerPress(location, eventTime);
    }

    @Override
    public final void onPointerMove(PointF previousLocation, PointF location,
                                    long eventTime) {
        delegate.onPointerMove(previousLocation, location, eventTime);
    }

    @Override
    public final void onPointerRelease(PointF previousLocation, PointF location,
                                       long eventTime) {
        delegate.onPointerRelease(previousLocation, location, eventTime);
    }

    @Override
    public final void onGestureCancel() {
        delegate.onGestureCancel();
    }

    @Override
    public final void onPointerMoveFlagged(PointF previousLocation, PointF location,
                                           long eventTime, boolean scrollJustStarted, boolean scrollLastReached) {
        delegate.onPointerMoveFlagged(previousLocation, location, eventTime,
                scrollJustStarted, scrollLastReached);
    }

    /**
     * On the legacy mode, undimming unpins the toolbar.
     */
    public final void undimToolbar(FullscreenToolbar toolbar) {
        delegate.setToolbarDimmed(toolbar, false);
    }

    /**
     * On the KitKat mode this reapplies the system UI state; on the legacy mode it does nothing.
     */
    public final void hideToolbarFromWidget() {
        delegate.updateFullscreen(false);
    }

    public final void saveState(Bundle outState) {
        delegate.saveState(outState);
    }

    public final void restoreState(Bundle savedInstanceState) {
        delegate.restoreState(savedInstanceState);
    }

    public final void restoreUiState(Bundle savedInstanceState) {
        delegate.restoreUiState(savedInstanceState);
    }

    public final void onResume() {
        delegate.onResume();
    }

    public final void onPause() {
        delegate.onPause();
    }

    public final KeyboardListener getKeyboardListener() {
        return delegate.getKeyboardListener();
    }

    public final void showToolbar() {
        delegate.showToolbar();
    }

    public final void onServiceReady(int connectionState) {
        delegate.onServiceReady(connectionState);
    }

    public final void onServiceRefresh(int connectionState) {
        delegate.onServiceRefresh(connectionState);
    }

    public final Rect getContentRect() {
        return delegate.getContentRect();
    }

    /**
     * These are the keyboard insets, which are non-zero only at the bottom.
     */
    @Override
    public final Rect getInsets() {
        return delegate.getKeyboardInsets();
    }

    /**
     * allowDismiss is passed on as the updateVisibility flag.
     */
    public final OffsetPoint setTouchPosition(OffsetPoint touchPoint, boolean allowDismiss) {
        return delegate.setTouchPosition(touchPoint, allowDismiss);
    }

    public final void setForcedVisible(boolean forcedVisible) {
        delegate.setForcedVisible(forcedVisible);
    }

    public final boolean isTouchOnToolbar(OffsetPoint touchPoint) {
        return delegate.isTouchOnToolbar(touchPoint);
    }

    public final void setupUiModeWhenReady(int state) {
        delegate.setupUiModeWhenReady(state);
    }

    public final void undimWidgets() {
        delegate.undimWidgets();
    }
}
