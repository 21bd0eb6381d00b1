/*
 * Fullscreen mode for API 19 and later that drives the root view's system UI visibility.
 * shouldShowSystemUi picks which of two flag sets applies and whether the root is padded by the
 * visible frame. resetSystemUi applies the flags, the scroll mode and the viewport padding
 * together, either at once or posted through UpdateSystemUiTask. The firstShown phase lasts until
 * the toolbar reports it has hidden. Between onPause and the delayed ResumeVisibilityTask,
 * visibility and keyboard callbacks are dropped.
 */
package com.lantarex.viewer.android.ui.desktop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.ui.FullscreenToolbar;
import com.lantarex.viewer.android.ui.overlay.OverlayType;
import com.lantarex.viewer.android.ui.scroll.ScrollMode;
import com.lantarex.viewer.android.utility.Util;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class KitKatFullscreenMode extends BaseFullscreenMode implements View.OnSystemUiVisibilityChangeListener {
    /**
     * Used both to compare against the visible frame and to clear the root margins; no code here
     * modifies it.
     */
    private static final Rect EMPTY_RECT = new Rect();
    /**
     * Stays null until attachListener, so visibility changes before that are not forwarded.
     */
    private SystemUiVisibilityListener visibilityListener;
    /**
     * Cleared by ResetFullscreenListener, or by restoreState when the bundle holds this mode's
     * key.
     */
    protected boolean firstShown = true;
    /**
     * Set in onPause and cleared by ResumeVisibilityTask.
     */
    boolean suspended = false;
    private boolean forcedVisible = false;

    /**
     * Field initialisers have run by this point, so firstShown is true and the first flags keep
     * the system bars.
     */
    public KitKatFullscreenMode(Activity activity, FullscreenViews holder) {
        super(activity, holder);
        viewHolder.desktop.getRootView().setSystemUiVisibility(getSystemUiFlags());
        holder.desktop.setOnSystemUiVisibilityChangeListener(this);
    }

    // Layout flags only while the system bars must stay, otherwise also hide the status and navigation bars
    @Override
    public final int getSystemUiFlags() {
        return shouldShowSystemUi() ? 3840 : 3846;
    }

    /**
     * Bars stay on first show, with the toolbar kept, while the soft keyboard is shown, for the
     * keyboard or help overlay, or when forced.
     */
    private boolean shouldShowSystemUi() {
        return firstShown || isToolbarKeptVisible() || isSoftKeyboardShown()
                || overlayManager.getActiveOverlay() == OverlayType.KEYBOARD
                || overlayManager.getActiveOverlay() == OverlayType.HELP || forcedVisible;
    }

    /**
     * updateFullscreen(true) always posts a reset here. Any system callback that arrives before
     * the short-duration task clears suspended is dropped.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateFullscreen(true);
        updateViewportBounds();
        handler.postDelayed(new ResumeVisibilityTask(this),
                (long) activity.getResources().getInteger(R.integer.default_duration_short));
    }

    @Override
    public final void setForcedVisible(boolean forcedVisible) {
        this.forcedVisible = forcedVisible;
    }

    @Override
    public final void onPause() {
        super.onPause();
        LogUtils.log(100, "KitKatWidgetManager",
                "Suspending visibility changes.");
        suspended = true;
    }

    @Override
    public final void updateFullscreen(boolean reset) {
        // The reset is posted to the handler when the soft keyboard is shown, during first show,
        // or when asked; otherwise it is applied at once. During first show, the scroll mode is
        // set from the pin state before the posted reset recomputes it.
        if (isSoftKeyboardShown() || firstShown || reset) {
            if (firstShown) {
                if (!isToolbarKeptVisible()) {
                    viewHolder.desktop.setScaleMode(ScrollMode.SYSTEM_BARS);
                } else {
                    viewHolder.desktop.setScaleMode(ScrollMode.TOOLBAR);
                }
            }
            handler.post(new UpdateSystemUiTask(this));
        } else {
            resetSystemUi();
        }
    }

    /**
     * The flags reflect the overlay and keyboard state at the moment this runs, which for a posted
     * task can be later than when it was queued.
     */
    final void resetSystemUi() {
        viewHolder.desktop.getRootView().setSystemUiVisibility(getSystemUiFlags());
        updateScrollMode();
        updateViewportBounds();
    }

    /**
     * Registers a toolbar hide callback that ends the first-show phase.
     */
    @Override
    public final void attachListener(SystemUiVisibilityListener visibilityListener) {
        super.attachListener(visibilityListener);
        this.visibilityListener = visibilityListener;
        updateFullscreen(false);
        viewHolder.toolbar.setListener(new ResetFullscreenListener(this));
    }

    @Override
    public final Point getDisplaySize(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        return new Point(width, height);
    }

    @Override
    public final void setToolbarDimmed(FullscreenToolbar toolbar, boolean dimmed) {
        toolbar.setDimmed(dimmed);
    }

    @Override
    public final void saveState(Bundle outState) {
        // Only the key's presence matters: restoreState checks containsKey, so the stored false
        // value is never read.
        super.saveState(outState);
        outState.putBoolean("FirstShownKey", false);
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("FirstShownKey")) {
            firstShown = false;
        }

    }

    @Override
    public final void restoreUiState(Bundle savedInstanceState) {
        super.restoreUiState(savedInstanceState);
        updateViewportBounds();
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Events are dropped while suspended or before a listener is attached.
        if (visibilityListener != null && !suspended) {
            visibilityListener.onSystemUiVisibilityChanged(visibility);
        }

    }

    @Override
    public final void onVisibleFrameChanged(Rect newRect) {
        super.onVisibleFrameChanged(newRect);
        updateViewportBounds();
    }

    @Override
    public final void showKeyboard() {
        super.showKeyboard();
        // With a hardware keyboard the system UI is reset immediately, so the flags include the
        // new keyboard overlay.
        if (DisplayUtils.hasHardwareKeyboard(activity)) {
            resetSystemUi();
        }

    }

    @Override
    public final void hideKeyboard() {
        super.hideKeyboard();
        if (DisplayUtils.hasHardwareKeyboard(activity)) {
            resetSystemUi();
        }

    }

    // Pads the root view by the system insets while the system bars are shown
    private void updateViewportBounds() {
        // The top inset is zeroed, so only the left, right and bottom edges are passed on; for
        // example, a frame of (0,60,0,120) passes (0,0,0,120). An empty frame leaves the margins
        // as they were.
        Rect insets = keyboardListener.getVisibleFrame();
        if (shouldShowSystemUi()) {
            if (!insets.equals(EMPTY_RECT)) {
                Rect keepToolbarRect = new Rect(insets);
                keepToolbarRect.top = 0;
                Util.applyInsetMargins(viewHolder.rootGroup, keepToolbarRect, 0);
            }
        } else {
            Util.applyInsetMargins(viewHolder.rootGroup, EMPTY_RECT, 0);
        }
    }

    @Override
    public final void toggleMouseOverlay() {
        super.toggleMouseOverlay();
        updateViewportBounds();
    }

    @Override
    public final void onKeyboardShown() {
        // Ignored while suspended; the base handler would change the overlay and fullscreen state.
        if (!suspended) {
            super.onKeyboardShown();
        }
    }

    @Override
    public final void onKeyboardHidden() {
        if (!suspended) {
            super.onKeyboardHidden();
        }
    }
}
