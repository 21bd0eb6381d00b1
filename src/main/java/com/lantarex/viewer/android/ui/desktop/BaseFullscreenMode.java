/*
 * Coordinates the fullscreen desktop screen: an OverlayManager holds the single active overlay
 * (none, keyboard, mouse or help), and every query such as isKeyboardShown or isMouseShown reads
 * it from there. Toggle methods switch overlays, set the window's soft-input mode, log timed
 * analytics and then recompute the desktop view's scroll mode. getContentRect and updateScrollMode
 * apply the same priority order of overlay and pinned toolbar. The KeyboardListener reports
 * keyboard show and hide events and the visible frame back into this class. Touch positions move
 * the zoom controls and dim the toolbar and info bar. Subclasses supply the system UI flags, the
 * display size, toolbar dimming and the fullscreen update.
 */
package com.lantarex.viewer.android.ui.desktop;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.ActivityState;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.OffsetPoint;
import com.lantarex.viewer.android.app.util.PointF;
import com.lantarex.viewer.android.ui.FullscreenToolbar;
import com.lantarex.viewer.android.ui.ToolbarMenu;
import com.lantarex.viewer.android.ui.input.GestureEventSink;
import com.lantarex.viewer.android.ui.input.InterceptingRelativeLayout;
import com.lantarex.viewer.android.ui.input.KeyboardManager;
import com.lantarex.viewer.android.ui.overlay.KeyboardOverlayCallbacks;
import com.lantarex.viewer.android.ui.overlay.MouseOverlayCallbacks;
import com.lantarex.viewer.android.ui.overlay.OverlayHost;
import com.lantarex.viewer.android.ui.overlay.OverlayManager;
import com.lantarex.viewer.android.ui.overlay.OverlayType;
import com.lantarex.viewer.android.ui.scroll.ScrollMode;
import com.lantarex.viewer.android.utility.KeyboardListener;
import com.lantarex.viewer.android.utility.TouchListener;

public abstract class BaseFullscreenMode implements OverlayHost, GestureEventSink, TouchListener {
    /**
     * Built with this mode as its callback and installed as the desktop view's layout listener;
     * its visible frame feeds getContentRect and isSoftKeyboardShown.
     */
    protected final KeyboardListener keyboardListener;
    /**
     * Bound to the main looper, so tasks posted from here run on the UI thread.
     */
    protected Handler handler;
    protected OverlayManager overlayManager;
    protected Activity activity;
    /**
     * Only the bottom edge is non-zero: the extension keyboard height. It is subtracted in
     * getContentRect and returned as the insets.
     */
    protected Rect keyboardInsets;
    protected FullscreenViews viewHolder;
    /**
     * Last point given to setTouchPosition; stays null until the first call.
     */
    OffsetPoint lastTouch;
    /**
     * Written by onPause and read by onResume to decide whether to show the keyboard again.
     */
    private boolean keyboardWasShown = false;
    /**
     * Flipped by handleTouchPosition; when true, refresh aligns the zoom view to the bottom,
     * otherwise to the top.
     */
    private boolean toolbarRevealed;
    /**
     * Scratch rectangles reused on every call; contentRect is the same instance each time
     * getContentRect returns, and the next call overwrites it.
     */
    private Rect toolbarRect = new Rect();
    private Rect keyboardRect = new Rect();
    private Rect overlayRect = new Rect();
    private Rect visibleRect = new Rect();
    private Rect contentRect = new Rect();
    /**
     * Stored by applyBottomInset and taken off the zoom view's bottom margin on the next refresh,
     * while that view is aligned to the bottom.
     */
    private int bottomInset;

    /**
     * viewHolder must be assigned before the overlay callbacks read its widgets. The keyboard
     * height dimension is truncated to whole pixels.
     */
    BaseFullscreenMode(final Activity activity, FullscreenViews views) {
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        viewHolder = views;
        int keyboardHeight = (int) this.activity.getResources().getDimension(R.dimen.extension_keyboard_height);
        keyboardInsets = new Rect(0, 0, 0, keyboardHeight);
        KeyboardOverlayCallbacks keyboardCallbacks = new KeyboardOverlayCallbacks(viewHolder.extensionKeyboard,
                viewHolder.infoBar);
        MouseOverlayCallbacks mouseCallbacks = new MouseOverlayCallbacks(viewHolder.mouseButtons, viewHolder.extensionKeyboard, viewHolder.infoBar);
        overlayManager = new OverlayManager(this, mouseCallbacks, keyboardCallbacks);
        keyboardListener = new KeyboardListener(this);
        views.desktop.setLayoutListener(keyboardListener);
    }

    public abstract void updateFullscreen(boolean visible);

    /**
     * The base version does nothing with the listener and only refreshes the menu; subclasses
     * store it or apply flags.
     */
    public void attachListener(SystemUiVisibilityListener visibilityListener) {
        viewHolder.menu.refresh();
    }

    public abstract int getSystemUiFlags();

    public abstract Point getDisplaySize(Display display);

    public void restoreState(Bundle savedInstanceState) {
        viewHolder.infoBar.restoreState(savedInstanceState);
    }

    /**
     * The "KeyboardShown" key is read back by restoreUiState; the overlay manager and the info bar
     * save their own state into the same bundle.
     */
    public void saveState(Bundle outState) {
        outState.putBoolean("KeyboardShown", isKeyboardShown());
        overlayManager.saveState(outState);
        viewHolder.infoBar.saveState(outState);
    }

    /**
     * The overlay state is restored first, so the menu refresh and the help check below see the
     * restored overlay.
     */
    public void restoreUiState(Bundle savedInstanceState) {
        overlayManager.restoreState(savedInstanceState);
        viewHolder.menu.refresh();
        if (savedInstanceState.getBoolean("KeyboardShown", false)) {
            showKeyboard();
        }
        if (overlayManager.getActiveOverlay() == OverlayType.HELP) {
            viewHolder.desktop.setSystemUiVisibility(getSystemUiFlags());
        }
        updateScrollMode();
    }

    /**
     * For example, a 1080x1920 display held in portrait gives 1920.0; in landscape it gives the x
     * size.
     */
    public final float getDisplayDimension() {
        Point point = getDisplaySize(this.activity.getWindowManager().getDefaultDisplay());
        int height = point.y;
        int width = point.x;
        return DisplayUtils.isPortrait(this.activity) ? (float) height : (float) width;
    }

    public abstract void setToolbarDimmed(FullscreenToolbar toolbar, boolean dimmed);

    /**
     * Mouse showing: dismiss it and end its timer. Otherwise any keyboard overlay is hidden first,
     * which also resets the soft-input mode, before the mouse overlay takes its place. The scroll
     * mode is recomputed in both cases.
     */
    public void toggleMouseOverlay() {
        if (overlayManager.getActiveOverlay() == OverlayType.MOUSE) {
            overlayManager.dismissOverlay(OverlayType.MOUSE);
            Analytics.endTimedEvent(R.string.TIMED_EVENT_MOUSE_OVERLAY, this.activity);
        } else {
            if (overlayManager.getActiveOverlay() == OverlayType.KEYBOARD) {
                hideKeyboard();
            }
            overlayManager.setActiveOverlay(OverlayType.MOUSE);
            Analytics.startTimedEvent(R.string.TIMED_EVENT_MOUSE_OVERLAY, this.activity);
        }
        updateScrollMode();
    }

    public final void showHelp() {
        overlayManager.setActiveOverlay(OverlayType.HELP);
    }

    public void toggleKeyboard() {
        if (overlayManager.getActiveOverlay() == OverlayType.KEYBOARD) {
            hideKeyboard();
            Analytics.endTimedEvent(R.string.TIMED_EVENT_KEYBOARD_OVERLAY, this.activity);
            updateScrollMode();
            return;
        }
        showKeyboard();
        Analytics.startTimedEvent(R.string.TIMED_EVENT_KEYBOARD_OVERLAY, this.activity);
        updateScrollMode();
    }

    /**
     * Sets the window to want the keyboard visible before giving focus to the capture field and
     * asking KeyboardManager to show the keyboard.
     */
    public void showKeyboard() {
        // Replace the soft input state bits with "visible"
        int windowOptions = this.activity.getWindow().getAttributes().softInputMode;
        this.activity.getWindow().setSoftInputMode((windowOptions & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        overlayManager.setActiveOverlay(OverlayType.KEYBOARD);
        viewHolder.keyboardEditText.requestFocus();
        KeyboardManager.getInstance(activity).showKeyboard(viewHolder.keyboardEditText);
    }

    /**
     * The overlay is dismissed before the soft-input mode changes, so isKeyboardShown is already
     * false once the keyboard is asked to hide.
     */
    public void hideKeyboard() {
        overlayManager.dismissOverlay(OverlayType.KEYBOARD);
        // Replace the soft input state bits with "always hidden"
        int windowOptions = this.activity.getWindow().getAttributes().softInputMode;
        this.activity.getWindow().setSoftInputMode((windowOptions & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        KeyboardManager.getInstance(activity).hideKeyboard(viewHolder.keyboardEditText);
    }

    /**
     * Empty here; subclasses react to changes in the visible frame.
     */
    @Override
    public void onVisibleFrameChanged(Rect newRect) {
    }

    @Override
    public void onKeyboardShown() {
        updateFullscreen(false);
        viewHolder.menu.refresh();
    }

    @Override
    public void onKeyboardHidden() {
        overlayManager.dismissOverlay(OverlayType.KEYBOARD);
        updateFullscreen(true);
        viewHolder.menu.refresh();
    }

    /**
     * The keyboard is shown again after the medium-duration delay, not at once. The listener is
     * enabled only after that task has been posted.
     */
    public void onResume() {
        if (this.keyboardWasShown) {
            handler.postDelayed(new ShowKeyboardTask(this),
                    (long) this.activity.getResources().getInteger(R.integer.default_duration_medium));
        }
        viewHolder.menu.refresh();
        keyboardListener.enable();
    }

    public void onPause() {
        // Records whether the soft keyboard was shown, which is false whenever a hardware keyboard
        // is present.
        this.keyboardWasShown = isSoftKeyboardShown();
        // While disabled, the listener raises no keyboard events until onResume enables it again.
        keyboardListener.disable();
    }

    /**
     * Setting NONE clears whichever overlay is active without undoing its soft-input mode.
     */
    public final void clearOverlayMode() {
        overlayManager.setActiveOverlay(OverlayType.NONE);
        updateScrollMode();
    }

    /**
     * True only with no hardware keyboard and the keyboard listener reporting the keyboard shown.
     */
    public final boolean isSoftKeyboardShown() {
        return !DisplayUtils.hasHardwareKeyboard(activity) && keyboardListener.isKeyboardShown();
    }

    public final boolean hasOverlay() {
        return overlayManager.getActiveOverlay() != OverlayType.NONE;
    }

    public final boolean isKeyboardShown() {
        return overlayManager.getActiveOverlay() == OverlayType.KEYBOARD;
    }

    public final boolean isMouseShown() {
        return overlayManager.getActiveOverlay() == OverlayType.MOUSE;
    }

    /**
     * Hides the zoom view; the new inset takes effect at the next refresh.
     */
    @Override
    public final void applyBottomInset(int insetHeight) {
        viewHolder.zoomView.hide();
        bottomInset = insetHeight;
    }

    @Override
    public final void refresh() {
        // New params are built from the current ones, so rules from an earlier call are not
        // carried over and only one of top or bottom alignment is set. For example, with
        // bottomInset 48 the bottom-aligned view's bottomMargin drops by 48.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(viewHolder.zoomView.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (toolbarRevealed) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin -= bottomInset;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        viewHolder.zoomView.setLayoutParams(params);
        updateZoomControls();
    }

    /**
     * Applies only without multitouch support: the zoom buttons are enabled from the desktop
     * view's current zoom limits and then shown.
     */
    private void updateZoomControls() {
        if (!InterceptingRelativeLayout.supportsMultiTouch(activity)) {
            viewHolder.zoomView.setZoomInEnabled(viewHolder.desktop.canZoomIn());
            viewHolder.zoomView.setZoomOutEnabled(viewHolder.desktop.canZoomOut());
            viewHolder.zoomView.show();
        }
    }

    /**
     * Each press or move checks the zoom buttons again; release, cancel and flagged moves do
     * nothing.
     */
    @Override
    public final void onPointerPress(PointF location, long eventTime) {
        updateZoomControls();
    }

    @Override
    public final void onPointerMove(PointF previousLocation, PointF location, long eventTime) {
        updateZoomControls();
    }

    @Override
    public final void onPointerRelease(PointF previousLocation, PointF location, long eventTime) {
    }

    /**
     * Uses the same case order as updateScrollMode. The visible frame is applied as an inset on
     * each edge. For example, with desktop bounds (0,0,1080,1920), a visible-frame bottom of 100
     * and a keyboard inset of 200, the keyboard case gives a bottom of 1620, the mouse-only case
     * 1720, the pinned-toolbar case 1820, and the default 1920.
     */
    public final Rect getContentRect() {
        Rect visibleRect = keyboardListener.getVisibleFrame();

        if (isKeyboardShown() || (viewHolder.toolbar.isKeepVisible() && isMouseShown())) {
            contentRect.set((viewHolder.desktop.getLeft()
                            + visibleRect.left + keyboardInsets.left),
                    (viewHolder.desktop.getTop()
                            + visibleRect.top + keyboardInsets.top),
                    (viewHolder.desktop.getRight()
                            - visibleRect.right - keyboardInsets.right),
                    (viewHolder.desktop.getBottom()
                            - visibleRect.bottom - keyboardInsets.bottom));
        } else if (isMouseShown()) {
            contentRect.set((viewHolder.desktop.getLeft() + keyboardInsets.left),
                    (viewHolder.desktop.getTop() + keyboardInsets.top),
                    (viewHolder.desktop.getRight() - keyboardInsets.right),
                    (viewHolder.desktop.getBottom() - keyboardInsets.bottom));
        } else if (viewHolder.toolbar.isKeepVisible()) {
            contentRect.set((viewHolder.desktop.getLeft() + visibleRect.left),
                    (viewHolder.desktop.getTop() + visibleRect.top),
                    (viewHolder.desktop.getRight() - visibleRect.right),
                    (viewHolder.desktop.getBottom() - visibleRect.bottom));
        } else {
            contentRect.set(viewHolder.desktop.getLeft(), viewHolder.desktop.getTop(),
                    viewHolder.desktop.getRight(), viewHolder.desktop.getBottom());
        }

        return contentRect;
    }

    @Override
    public final void onPointerMoveFlagged(PointF previousLocation, PointF location, long eventTime, boolean scrollJustStarted, boolean scrollLastReached) {
    }

    @Override
    public final void onGestureCancel() {
    }

    public final KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public final ToolbarMenu getToolbarMenu() {
        return this.viewHolder.menu;
    }

    public final void undimWidgets() {
        viewHolder.toolbar.setDimmed(false);
        viewHolder.infoBar.setDimmed(false);
    }

    public final Rect getKeyboardInsets() {
        return this.keyboardInsets;
    }

    /**
     * Keep these cases in step with getContentRect: the keyboard overlay, or the mouse with a
     * pinned toolbar, takes both insets.
     */
    protected final void updateScrollMode() {
        if (this.isKeyboardShown() || (viewHolder.toolbar.isKeepVisible()
                && this.isMouseShown())) {
            viewHolder.desktop.setScaleMode(ScrollMode.TOOLBAR_AND_OVERLAY);
        } else if (this.isMouseShown()) {
            viewHolder.desktop.setScaleMode(ScrollMode.OVERLAY);
        } else if (viewHolder.toolbar.isKeepVisible()) {
            viewHolder.desktop.setScaleMode(ScrollMode.TOOLBAR);
        } else {
            viewHolder.desktop.setScaleMode(ScrollMode.DEFAULT);
        }
    }

    public final void showToolbar() {
        viewHolder.toolbar.setVisible(true);
    }

    public final boolean isToolbarKeptVisible() {
        return viewHolder.toolbar.isKeepVisible();
    }

    /**
     * Runs only with a pinned toolbar; onServiceReady covers the unpinned case, so one of the two
     * sets up the UI mode.
     */
    public void onServiceRefresh(int connectionState) {
        if (isToolbarKeptVisible()) {
            setupUiModeWhenReady(connectionState);
            viewHolder.desktop.zoomToFit();
        }
    }

    /**
     * Makes the desktop visible in every case; the UI mode setup and zoom-to-fit happen here only
     * when the toolbar is not pinned.
     */
    public void onServiceReady(int connectionState) {
        viewHolder.desktop.setVisibility(View.VISIBLE);
        if (!isToolbarKeptVisible()) {
            setupUiModeWhenReady(connectionState);
            viewHolder.desktop.zoomToFit();
            // An unpinned toolbar, on screen from the start, runs its hide timer as after an unpin.
            viewHolder.toolbar.setVisible(false);
        }
    }

    /**
     * Anything other than CONNECTED only logs, leaving the listener unattached.
     */
    public void setupUiModeWhenReady(int connectionState) {
        if (connectionState == ActivityState.CONNECTED) {
            // Each CONNECTED call passes a new handler.
            attachListener(new VisibilityChangeHandler(this));
        } else {
            LogUtils.log(10, "WidgetManagerImpl",
                    "setupUIModeIfReady called before service is ready");
        }
    }

    /**
     * lastTouch is recorded even when updateVisibility is false. The same point is returned
     * unchanged.
     */
    public final OffsetPoint setTouchPosition(OffsetPoint touchPoint,
                                              boolean updateVisibility) {
        lastTouch = touchPoint;
        if (updateVisibility) {
            updateToolbarVisibility(touchPoint);
        }

        return touchPoint;
    }

    /**
     * The touch point is relative to the desktop view, so it is shifted by the view's on-screen
     * left and top. It is then tested against the extension keyboard's on-screen rectangle
     * stretched down to the desktop's bottom edge, and counts only while the toolbar is visible.
     */
    public final boolean isTouchOnToolbar(OffsetPoint touchPoint) {
        viewHolder.extensionKeyboard.getGlobalVisibleRect(overlayRect);
        viewHolder.desktop.getGlobalVisibleRect(visibleRect);
        overlayRect.bottom = visibleRect.bottom;

        boolean onKeyboard = overlayRect
                .contains(Math.round(touchPoint.x + visibleRect.left),
                        Math.round(touchPoint.y + visibleRect.top));
        return onKeyboard
                && viewHolder.toolbar.getVisibility() == View.VISIBLE;
    }

    // Moves the zoom controls to the edge away from a touch in the top or bottom third.
    public final void handleTouchPosition(OffsetPoint touchPoint) {
        // For a desktop 1800 high, the boundaries are 600 and 1200. A touch at y 1500 sets
        // toolbarRevealed to false and aligns the zoom view to the top; a touch in the middle
        // third changes nothing. refresh and the menu refresh run only when the flag actually
        // flips.
        float upBoundary = viewHolder.desktop.getHeight() / 3f;
        float downBoundary = viewHolder.desktop.getHeight() / 1.5f;
        boolean shouldRelayout = false;
        if (touchPoint.y > downBoundary) {
            if (toolbarRevealed) {
                toolbarRevealed = false;
                shouldRelayout = true;
                refresh();
            }
            if (shouldRelayout) {
                viewHolder.menu.refresh();
            }
        } else if (touchPoint.y < upBoundary) {
            if (!toolbarRevealed) {
                toolbarRevealed = true;
                shouldRelayout = true;
                refresh();
            }
            if (shouldRelayout) {
                viewHolder.menu.refresh();
            }
        }
    }

    /**
     * The hit area is the toolbar's drawing rectangle with its bottom set to the toolbar layout
     * height plus the fade margin. On tablets it is centred on the desktop width instead. For
     * example, with width 1600, toolbar width 800 and margin 40 it spans 360 to 1240. The touch
     * inside that area, with the toolbar visible, is passed to the subclass as dimmed.
     */
    void updateToolbarVisibility(OffsetPoint touchPoint) {
        viewHolder.toolbar.getDrawingRect(toolbarRect);
        int toolbarHeight = (int) viewHolder.toolbar.getResources()
                .getDimension(R.dimen.toolbar_layout_height);
        int visibilityMargin = (int) activity.getResources()
                .getDimension(R.dimen.widgets_fade_margin);
        int left = toolbarRect.left;
        int right = toolbarRect.right;
        if (DisplayUtils.isTablet(activity)) {
            // The toolbar is centred with a fixed width
            int toolbarWidth = (int) viewHolder.toolbar.getResources()
                    .getDimension(R.dimen.toolbar_layout_width);
            int mid = (viewHolder.desktop.getWidth()) / 2;
            int halfDrawerWidth = toolbarWidth / 2;
            right = (viewHolder.desktop.getWidth()) / 2 + halfDrawerWidth + visibilityMargin;
            left = mid - halfDrawerWidth - visibilityMargin;
        }

        toolbarRect.set(left, toolbarRect.top, right, toolbarHeight + visibilityMargin);
        viewHolder.desktop.getGlobalVisibleRect(visibleRect);
        boolean overToolbar = toolbarRect.contains(Math.round(touchPoint.x + visibleRect.left), Math.round((touchPoint.y + visibleRect.top)));

        overToolbar = overToolbar && viewHolder.toolbar.getVisibility() == View.VISIBLE;
        setToolbarDimmed(viewHolder.toolbar, overToolbar);
        // Only while the keyboard overlay is active: the info bar's on-screen rectangle, grown by
        // the fade margin on every side, decides its dimming the same way.
        if (isKeyboardShown()) {
            viewHolder.infoBar.getGlobalVisibleRect(keyboardRect);
            visibilityMargin = (int) activity.getResources()
                    .getDimension(R.dimen.widgets_fade_margin);
            keyboardRect.set(keyboardRect.left - visibilityMargin,
                    keyboardRect.top - visibilityMargin,
                    keyboardRect.right + visibilityMargin,
                    keyboardRect.bottom + visibilityMargin);
            viewHolder.desktop.getGlobalVisibleRect(visibleRect);
            boolean overInfoBar = keyboardRect.contains(
                    Math.round(touchPoint.x + visibleRect.left),
                    Math.round(touchPoint.y + visibleRect.top));
            viewHolder.infoBar.setDimmed(overInfoBar
                    && viewHolder.infoBar.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Empty here; only the KitKat mode stores this flag.
     */
    public void setForcedVisible(boolean forcedVisible) {
    }
}
