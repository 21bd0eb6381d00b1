/*
 * Turns touches and relative moves into cursor positions on a remote desktop, keeping the drawn
 * cursor, the scrolled view, the toolbars and the server in step. The cursor lives in
 * cursorPosition in desktop pixels, while scrollPoint holds the same spot in view coordinates,
 * rebuilt from the view's offset and scale after each move. Until setModel supplies a session,
 * onPointerDown ignores touches and no pointer event is sent. A touch in the border band starts
 * edge scrolling: each successful step schedules a deferred one through a DelayedRunner, until an
 * edge is reached, a zero step arrives, a touch lands inside the band or cancelPending is called.
 */
package com.lantarex.viewer.android.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.lantarex.viewer.android.app.util.DelayedRunner;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.MathUtils;
import com.lantarex.viewer.android.app.util.OffsetPoint;
import com.lantarex.viewer.android.app.util.PointF;
import com.lantarex.viewer.android.app.util.ScaleUtils;
import com.lantarex.viewer.android.app.util.ZoomedPoint;
import com.lantarex.viewer.android.model.ViewerSession;
import com.lantarex.viewer.android.ui.desktop.FullscreenManager;
import com.lantarex.viewer.android.ui.input.TouchListener;
import com.lantarex.viewer.android.ui.scroll.DesktopView;
import com.lantarex.viewer.android.ui.scroll.EdgeState;
import com.lantarex.viewer.android.utility.Util;

public final class DesktopInputHandler implements TouchListener {

    /**
     * Desktop pixels; setCursorPosition keeps it within the session's width and height minus one
     * once a session is set.
     */
    private ZoomedPoint cursorPosition = new ZoomedPoint(0f, 0f);

    /**
     * The cursor's spot in view coordinates, derived from cursorPosition, the view offset and the
     * scale; the cursor view and the toolbars are given this point.
     */
    private OffsetPoint scrollPoint = new OffsetPoint(0f, 0f);

    /**
     * Width in pixels of the band inside the content rect where a touch starts edge scrolling;
     * also the divisor that turns depth into the band into a step.
     */
    private float edgeMargin;

    private Rect visibleBounds = new Rect();

    private DesktopView desktopView;

    private FullscreenManager desktopController;

    private ViewerSession model;

    private CursorView cursorView;

    /**
     * Bits of the mouse buttons currently held, sent with every pointer event.
     */
    private int buttonMask;

    /**
     * Multiplier from a clamped edge step to the offset scrolled per step.
     */
    private float scale;

    private DelayedRunner handler = new DelayedRunner();

    /**
     * Set when scrolling has stopped at an edge or a touch lands inside the inner bounds; while
     * set, scrollView only cancels pending steps.
     */
    private boolean atEdge = false;

    /**
     * Delay in milliseconds before each deferred scroll step.
     */
    private int delayMs;

    private boolean dragging;

    /**
     * While set, syncCursor returns at once; scrollView raises it only around its own moveTo.
     */
    private boolean ignoreUpdates;

    private BackHandler host;

    public DesktopInputHandler(final BackHandler host, final DesktopView ds, final FullscreenManager dc, final CursorView cv,
            final float margin, final int delay, final float scale) {
        this.desktopView = ds;
        this.desktopController = dc;
        this.cursorView = cv;
        this.edgeMargin = margin;
        this.delayMs = delay;
        this.scale = scale;
        this.host = host;
    }

    public final void setModel(final ViewerSession session) {
        this.model = session;
    }

    public final ZoomedPoint getCursorPosition() {
        return this.cursorPosition;
    }

    public final void moveCursorTo(final ZoomedPoint point, final boolean sendToServer) {
        this.setCursorPosition(point);
        this.applyCursor(sendToServer);
    }

    public final void scrollToCursor() {
        this.desktopView.moveTo(this.cursorPosition);
    }

    /**
     * Zooms in around the cursor; updateView shows how the two flags are passed on.
     */
    public final void scrollAndShow(final boolean force, final boolean showCursor) {
        this.updateView(true, force, showCursor);
    }

    public final void scrollAndHide(final boolean force, final boolean hideCursor) {
        this.updateView(false, force, hideCursor);
    }

    /**
     * Copies the session's hot spot and cursor bitmap into the cursor view; does nothing until the
     * session has a cursor image.
     */
    public final void drawCursor() {
        if (this.model != null && this.model.getCursor() != null) {
            int dx = this.model.getCursorX();
            int dy = this.model.getCursorY();
            this.cursorView.setHotSpot(dx, dy);
            Bitmap cursor = this.model.getCursor();
            this.cursorView.setImageBitmap(cursor);
        }
    }

    public final void showCursor() {
        this.cursorView.setVisibility(View.VISIBLE);
    }

    public final void hideCursor() {
        this.cursorView.setVisibility(View.GONE);
    }

    /**
     * A drag always hides the cursor; otherwise it is shown only outside trackpad mode, and left
     * as it was in trackpad mode.
     */
    private void updateCursorVisibility(final boolean dragging, final boolean leftButton) {
        this.dragging = dragging;
        if (this.dragging) {
            this.hideCursor();
        } else if (!leftButton) {
            this.showCursor();
        }
    }

    /**
     * Puts the cursor under the centre of the view: the content centre in view coordinates is
     * converted to desktop pixels, optionally sent with the held buttons, and the view moved to
     * it.
     */
    public final void resetToCenter(final boolean modify) {
        try {
            this.scrollPoint = new OffsetPoint(this.desktopView.getContentWidth() / 2f,
                                               this.desktopView.getContentHeight() / 2f);
            this.cursorPosition = new ZoomedPoint(this.scrollPoint, this.desktopView.getOffset(), this.desktopView.getScale());

            if (modify && this.model != null) {
                this.model.sendPointerEvent(this.buttonMask, this.cursorPosition);
            }
            this.desktopView.moveTo(this.cursorPosition);
        } catch (ArithmeticException e) {
            Util.checkCondition(false, "Invalid scale supplied.");
            return;
        }
    }

    /**
     * Only the desktop position is saved, under the keys MouseX and MouseY.
     */
    public final void saveState(final Bundle bundle) {
        bundle.putFloat("MouseX", this.cursorPosition.x);
        bundle.putFloat("MouseY", this.cursorPosition.y);
    }

    /**
     * Restores only when both keys are present, and applies the position without sending it, so
     * the server learns of it at the next move.
     */
    public final void restoreState(final Bundle bundle) {
        if (bundle.containsKey("MouseX") && bundle.containsKey("MouseY")) {
            LogUtils.log(10, "CursorDriver", "Restore Cursor State");
            float x = bundle.getFloat("MouseX");
            float y = bundle.getFloat("MouseY");
            this.setCursorPosition(new ZoomedPoint(x, y));
            this.applyCursor(false);
        }
    }

    public final void cancelPending() {
        this.handler.cancel();
    }

    public final void pressButton(final int button) {
        this.updateButtons(button, false);
    }

    public final void releaseButton(final int button) {
        this.updateButtons(button, true);
    }

    /**
     * Example: with 0b011 held, releasing 0b001 leaves 0b010; pressing 0b100 then gives 0b110.
     */
    private void updateButtons(final int buttons, final boolean release) {
        if (release) {
            // Clears only the given bits, leaving the other held buttons set.
            this.buttonMask &= ~buttons;
        } else {
            this.buttonMask |= buttons;
        }
        if (this.model != null) {
            // Every button change is resent together with the current cursor position.
            this.model.sendPointerEvent(this.buttonMask, this.cursorPosition);
        }
    }

    @Override
    public final void onPointerDown(final PointF point) {
        // Touches are ignored until a session is set.
        if (this.model == null) {
            return;
        }
        boolean useTracker = this.isTrackpadMode();
        // The touch starts a drag, which hides the cursor.
        this.updateCursorVisibility(true, useTracker);
        this.handler.cancel();
        OffsetPoint touchPoint = new OffsetPoint(point);
        // The cursor jumps to the touch; the position is sent only when the pointer is enabled,
        // not in trackpad mode.
        this.moveView(touchPoint, !useTracker);
        // Inner bounds are the content rect shrunk by edgeMargin on every side; a touch outside
        // them and not on a toolbar starts edge scrolling.
        this.visibleBounds.set(this.desktopController.getContentRect());
        this.visibleBounds.inset((int) this.edgeMargin, (int) this.edgeMargin);
        if (!this.visibleBounds.contains(Math.round(touchPoint.x), Math.round(touchPoint.y))
                && !this.desktopController.isTouchOnToolbar(touchPoint)) {
            boolean scrollHorizontal = false;
            boolean scrollVertical = false;
            float hDelta = 0f;
            float vDelta = 0f;
            Rect vBounds = this.visibleBounds;
            boolean sendToServer = !useTracker;
            // Each axis step is the distance past the inner bound divided by edgeMargin, negative
            // to the left or top. Example: margin 40 and content 0 to 1000 wide give inner bounds
            // 40 to 960; a touch at x=10 yields (10-40)/40 = -0.75, at x=980 it yields 0.5.
            if (point.x < vBounds.left) {
                scrollHorizontal = true;
                hDelta = (point.x - vBounds.left) / this.edgeMargin;
            } else if (point.x > vBounds.right) {
                scrollHorizontal = true;
                hDelta = (point.x - vBounds.right) / this.edgeMargin;
            }

            if (point.y < vBounds.top) {
                scrollVertical = true;
                vDelta = (point.y - vBounds.top) / this.edgeMargin;
            } else if (point.y > vBounds.bottom) {
                scrollVertical = true;
                vDelta = (point.y - vBounds.bottom) / this.edgeMargin;
            }
            // Steps pass through MathUtils.clampUnit and are multiplied by scale; atEdge is
            // cleared first so that scrollView acts.
            if (scrollHorizontal || scrollVertical) {
                hDelta = MathUtils.clampUnit(hDelta);
                vDelta = MathUtils.clampUnit(vDelta);

                float dx = scrollHorizontal ? hDelta * this.scale : 0f;
                float dy = scrollVertical ? vDelta * this.scale : 0f;
                this.atEdge = false;
                this.scrollView(false, new OffsetPoint(dx, dy), sendToServer);
            }

            return;
        } else {
            // Inside the inner bounds atEdge is set, so scrollView cancels instead of scrolling;
            // ignoreUpdates is cleared so syncCursor works again.
            this.atEdge = true;
            this.ignoreUpdates = false;
            return;
        }
    }

    @Override
    public final void onPointerUp(final PointF point) {
        // Release is treated the same as a press: the cursor moves and edge scrolling is
        // re-evaluated. The drag then ends.
        this.onPointerDown(point);
        this.updateCursorVisibility(false, this.isTrackpadMode());
    }

    private boolean isTrackpadMode() {
        if (this.host != null) {
            // Trackpad mode is reported when the host's pointer is not enabled.
            return !this.host.isPointerEnabled();
        } else {
            return false;
        }

    }

    /**
     * Applies a relative move. With the pointer enabled the delta is added to the cursor, clamped
     * and sent; in trackpad mode the delta is negated, kept so the view stays within the desktop,
     * and only the view follows.
     */
    public final void moveCursorByDelta(final float d_x, final float d_y) {
        boolean useTracker = this.isTrackpadMode();
        this.updateCursorVisibility(false, useTracker);
        int trackerProtection = 1;
        if (useTracker) {
            trackerProtection = -1;
        }

        float accelerationModifier = trackerProtection;

        this.handler.cancel();
        OffsetPoint delta = new OffsetPoint(d_x * accelerationModifier,
                                            d_y * accelerationModifier);
        ZoomedPoint newCursorPosition = this.cursorPosition.plusScaled(delta, this.desktopView.getScale());
        if (useTracker) {
            // Clamp the cursor so that a view centred on it stays within the desktop.
            if (this.model != null) {
                // Example: a content rect 800 wide at zoom 2 shows 400 desktop pixels, half of it
                // 200; on a 1920-wide desktop x is held between 200 and 1719. When half the view
                // exceeds the rest, as on a 300-wide desktop where 200 > 99, x is fixed at 300/2 =
                // 150 by integer division.
                float zoom = this.desktopView.getScale();
                float margin = 1.00f;

                Rect bound = this.desktopController.getContentRect();
                float dispViewX = bound.width() / zoom;
                float dispViewY = bound.height() / zoom;

                int maxY = this.model.getHeight();
                int maxX = this.model.getWidth();

                float safeDispViewX = dispViewX / 2;
                float safeDispViewY = dispViewY / 2;

                if (safeDispViewX > (maxX - safeDispViewX - margin)) {
                    newCursorPosition.x = maxX / 2;
                } else {
                    newCursorPosition.x = ScaleUtils
                            .clamp(safeDispViewX, maxX - safeDispViewX - margin, newCursorPosition.x);
                }

                if (safeDispViewY > (maxY - safeDispViewY - margin)) {
                    newCursorPosition.y = maxY / 2;
                } else {
                    newCursorPosition.y = ScaleUtils
                            .clamp(safeDispViewY, maxY - safeDispViewY - margin, newCursorPosition.y);
                }
            }
            // Unlike applyCursor, this branch sends nothing and updates neither the toolbars nor
            // the cursor view; only the view and scrollPoint follow.
            this.setCursorPosition(newCursorPosition);
            this.desktopView.moveTo(this.cursorPosition);
            this.scrollPoint = new OffsetPoint(this.cursorPosition, this.desktopView.getOffset(),
                this.desktopView.getScale());
        } else {
            this.moveCursorTo(newCursorPosition, true);
        }
    }

    /**
     * Clamping needs the session's size; without a session the point is stored as given.
     */
    private void setCursorPosition(final ZoomedPoint zp) {
        if (this.model != null) {
            ScaleUtils.clampPoint(zp, this.model.getWidth() - 1, this.model.getHeight() - 1);
        }
        this.cursorPosition = zp;
    }

    /**
     * The view is moved before scrollPoint is recomputed, so scrollPoint reflects the offset after
     * the move.
     */
    private void applyCursor(final boolean update) {
        if (update && this.model != null) {
            this.model.sendPointerEvent(this.buttonMask, this.cursorPosition);
        }
        this.desktopView.moveTo(this.cursorPosition);
        this.scrollPoint = new OffsetPoint(this.cursorPosition, this.desktopView.getOffset(), this.desktopView.getScale());
        this.desktopController.handleTouchPosition(this.scrollPoint);
        this.syncCursor(update);
    }

    /**
     * Toolbars react at once only when immediate is set and no drag is in progress.
     */
    public final void syncCursor(final boolean immediate) {
        if (this.ignoreUpdates) {
            return;
        }
        this.scrollPoint = new OffsetPoint(this.cursorPosition, this.desktopView.getOffset(), this.desktopView.getScale());
        this.desktopController.setTouchPosition(this.scrollPoint, !this.dragging && immediate);
        this.cursorView.setPosition(this.scrollPoint);
    }

    /**
     * The controller returns the touch target it used; that target, converted to desktop pixels
     * and clamped, becomes the cursor, and the cursor view is placed at its view position.
     */
    private void moveView(final OffsetPoint point, final boolean modify) {
        OffsetPoint mouseTarget = this.desktopController.setTouchPosition(point, false);

        this.desktopController.undimWidgets();
        this.setCursorPosition(new ZoomedPoint(mouseTarget, this.desktopView.getOffset(), this.desktopView.getScale()));
        this.scrollPoint = new OffsetPoint(this.cursorPosition, this.desktopView.getOffset(), this.desktopView.getScale());
        this.cursorView.setPosition(this.scrollPoint);

        if (modify && this.model != null) {
            this.model.sendPointerEvent(this.buttonMask, this.cursorPosition);
        }
    }

    /**
     * One edge-scroll step: moves the view centre by target times the view scale, with syncCursor
     * muted during the move. Axes already at an edge are zeroed in target; if one still moves, the
     * next step is posted after delayMs with the trimmed target, otherwise pending steps are
     * cancelled and atEdge set.
     */
    void scrollView(final boolean preserveX, final OffsetPoint target, final boolean modify) {
        if ((target.x == 0f && target.y == 0f) || this.atEdge) {
            this.handler.cancel();
            return;
        }

        ZoomedPoint mouseTarget = this.desktopView.getCenter().plusScaled(target, this.desktopView.getScale());
        // Edge state is read for the intended centre before the view moves.
        EdgeState atEdge = this.desktopView.getEdgeState(mouseTarget);
        this.ignoreUpdates = true;
        this.desktopView.moveTo(mouseTarget);
        this.ignoreUpdates = false;
        boolean canScroll = false;
        if (Math.abs(target.x) > 0f) {
            if (atEdge.atHorizontalEdge) {
                target.x = 0f;
            } else {
                canScroll = true;
            }
        }
        if (Math.abs(target.y) > 0f) {
            if (atEdge.atVerticalEdge) {
                target.y = 0f;
            } else {
                canScroll = true;
            }
        }

        if (canScroll) {
            // The cursor is re-placed at its unchanged view position, so it slides across the
            // desktop with the scroll.
            if (preserveX) {
                this.moveView(this.scrollPoint, modify);
            }
            this.handler.postDelayed(new DeferredUpdateRunnable(this, target, modify), this.delayMs);
        } else {
            this.handler.cancel();
            this.atEdge = true;
        }
    }

    /**
     * Whether a touch is dragging the cursor.
     */
    public final boolean isPointerActive() {
        return this.dragging;
    }

    /**
     * Shows the cursor only when the pointer is enabled; without it (trackpad mode) the view is
     * panned around a hidden cursor.
     */
    public final void setPointerEnabled(final boolean enabled) {
        this.updateCursorVisibility(false, !enabled);
    }

    /**
     * After the view has scrolled or zoomed, the cursor view follows the cursor; with immediate
     * set and a pointer enabled, the toolbars also react to where it now is.
     */
    public final void updatePointer(final boolean immediate, final boolean pointerEnabled) {
        this.syncCursor(immediate && pointerEnabled);
    }

    /**
     * At the end of a fling in trackpad mode the cursor is put under the centre of the view, and
     * sent to the server when send is set. With a pointer the cursor stays where it is.
     */
    public final void centerPointer(final boolean send, final boolean pointerEnabled) {
        if (!pointerEnabled) {
            this.resetToCenter(send);
        }
    }

    /**
     * Pivots on the cursor and zooms one step in or out; then, if syncCursor is set, re-syncs with
     * modify as the immediate flag. Example: scrollAndShow(true, false) zooms in and re-syncs
     * without a toolbar reaction.
     */
    private void updateView(final boolean scaleTo, final boolean syncCursor, final boolean modify) {
        this.desktopView.setPivot(this.cursorPosition);
        if (scaleTo) {
            this.desktopView.zoomIn();
        } else {
            this.desktopView.zoomOut();
        }
        if (syncCursor) {
            this.syncCursor(modify);
        }
    }
}
