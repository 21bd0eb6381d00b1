/*
 * Turns raw touch, mouse, hover and wheel input into callbacks: scroll deltas and mouse state go
 * to an InputCallback, hover positions to a TouchListener, and press, move, release and cancel
 * events to every GestureEventSink. onTouch is installed on the view given to setTouchTarget and
 * handles the main pointer stream. onInterceptTouchEvent watches the whole layout and follows
 * extra pointers that land on registered views after the first went down elsewhere, reporting them
 * with ids shifted down by one. pointerPositions, hovering, lastAction and lastToolType are shared
 * by these paths, so each event updates state the next one reads.
 */
package com.lantarex.viewer.android.ui.input;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import com.lantarex.viewer.android.app.util.DelayedRunner;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.OffsetPoint;
import com.lantarex.viewer.android.app.util.PointF;

public class InterceptingRelativeLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * Default edge band: a touch-down whose y is within this many pixels of y = 0 cancels gestures
     * instead of starting one.
     */
    private static final float DEFAULT_EDGE_THRESHOLD = 100.f;
    private static final String TAG = "InterceptingRelativeLayout";

    /**
     * Scratch rectangle, screen position array and traversal queue reused by findViewAt on every
     * call.
     */
    private Rect hitRect = new Rect();
    private int[] screenLocation = new int[2];
    private LinkedList viewQueue = new LinkedList();
    /**
     * View-local start positions of pointers followed by onInterceptTouchEvent, keyed by raw
     * pointer id; pointer 0 is never added here.
     */
    private SparseArray pointerStarts = new SparseArray(5);
    /**
     * Last known position per pointer id, read as the previous point for move and release
     * callbacks; hover tracking and the mouse drag both use key 0, so they share one entry.
     */
    private SparseArray pointerPositions = new SparseArray(5);
    /**
     * Masked action of the previous event seen by any handler; onTouch uses it to ignore a cancel
     * that comes straight after a down.
     */
    private int lastAction;
    /**
     * Tool type of the last handled event, reset to TOOL_TYPE_UNKNOWN (value 0, as the
     * constructors set) after an up or a cancel.
     */
    int lastToolType;
    private InputCallback scrollListener;
    private TouchListener hoverListener;
    private View targetView;
    /**
     * Leaf view under pointer 0 at the last ACTION_DOWN, or null when nothing was hit or tracking
     * was reset.
     */
    private View downView;
    /**
     * Views that extra pointers may be tracked on; filled by setTouchTarget and addTrackedView and
     * never emptied.
     */
    private Set registeredViews = new HashSet();
    private ArrayList gestureListeners = new ArrayList(3);
    private float edgeThreshold = DEFAULT_EDGE_THRESHOLD;
    /**
     * Zero turns off both anchor-distance checks in onTouch.
     */
    private float edgeSlop = 0;
    /**
     * True while a buttonless mouse press is being turned into scroll deltas.
     */
    private boolean trackingPrimary;
    /**
     * When true, a touch-down's x is also compared with the anchor, in addition to the y checks.
     */
    private boolean horizontalMode = false;
    /**
     * Holds the pending hover-exit task; cancel() drops it.
     */
    private DelayedRunner handler = new DelayedRunner();
    private float anchorCoord;
    /**
     * True from a hover enter or move until cancelGesture clears it; package-visible.
     */
    boolean hovering;

    public InterceptingRelativeLayout(Context context) {
        super(context);
        lastToolType = 0;
    }

    public InterceptingRelativeLayout(Context context, AttributeSet atts) {
        super(context, atts);
        lastToolType = 0;
    }

    public InterceptingRelativeLayout(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        lastToolType = 0;
    }

    /**
     * A non-positive threshold or slop leaves the current value in place, so once set neither can
     * be turned back to zero here; horizontalMode and anchorCoord are always replaced.
     */
    final public void setTouchParameters(float threshold, float slop, boolean horizontalMode,
                                         float anchorCoord) {
        this.horizontalMode = horizontalMode;
        this.anchorCoord = anchorCoord;
        if (threshold > 0) {
            this.edgeThreshold = threshold;
        }
        if (slop > 0) {
            this.edgeSlop = slop;
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Wheel input: each axis is scaled by 10 and negated, so one notch with AXIS_VSCROLL 1.0
        // yields a delta of (0, -10). The event counts as handled even with no listener set.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            final float kScrollFactor = 10.f;
            float yScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL) * kScrollFactor;
            float xScroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL) * kScrollFactor;
            if (scrollListener != null) {
                OffsetPoint delta = new OffsetPoint(-xScroll, -yScroll);
                scrollListener.onScroll(delta);
            }
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    private static boolean isMouseEvent(MotionEvent event) {
        return ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE);
    }

    private static boolean isFingerMouseEvent(MotionEvent event) {
        // True only when the event source has all mouse bits and the first pointer reports a
        // finger tool type.
        boolean mouseTool = event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
        return mouseTool && isMouseEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int toolType = event.getToolType(0);
        int absAction = event.getActionMasked();
        long eventtime = event.getEventTime();
        boolean probablyMouseMove = false;
        // A tool-type change on a mouse-source event (other than up, and not right after a reset
        // to unknown) breaks the stream: a pointer-down begins pointer 0 and, like a cancel, ends
        // hovering before normal handling continues; any other action is swallowed.
        if (toolType != lastToolType && lastToolType != MotionEvent.TOOL_TYPE_UNKNOWN
                && isMouseEvent(event) && absAction != MotionEvent.ACTION_UP) {
            if (absAction == MotionEvent.ACTION_POINTER_DOWN ||
                    absAction == MotionEvent.ACTION_CANCEL) {
                if (absAction == MotionEvent.ACTION_POINTER_DOWN) {
                    PointF position = new PointF((int) event.getX(0),
                            (int) event.getY(0));
                    notifyTouchBegan(0, position, eventtime);
                }
                cancelGesture();
            } else {
                lastAction = absAction;
                return true;
            }
        }
        lastToolType = toolType;
        PointF position = new PointF((int) event.getX(0), (int) event.getY(0));
        // A buttonless mouse press (not a stylus) starts drag-to-scroll: hovering ends and the
        // press point is stored under key 0 as the drag origin.
        if (absAction == MotionEvent.ACTION_DOWN &&
                event.getButtonState() == 0 &&
                isMouseEvent(event) &&
                lastToolType != MotionEvent.TOOL_TYPE_STYLUS) {
            cancelGesture();
            trackingPrimary = true;
            pointerPositions.put(0, position);
            // consume
            probablyMouseMove = true;
        } else if (trackingPrimary) {
            // Each move reports previous minus current position times 0.125; moving from y = 200
            // to y = 120 gives deltaY = 80 * 0.125 = 10. Storing the current point makes the next
            // delta incremental.
            if (absAction == MotionEvent.ACTION_MOVE) {
                PointF startpos = (PointF) pointerPositions.get(0);
                if (startpos != null) {
                    final float kMouseScaleFactor = 0.05f * 2.5f;
                    float deltaY = startpos.y - position.y;
                    float deltaX = startpos.x - position.x;
                    deltaX *= kMouseScaleFactor;
                    deltaY *= kMouseScaleFactor;
                    if (scrollListener != null) {
                        OffsetPoint delta = new OffsetPoint(deltaX, deltaY);
                        scrollListener.onScroll(delta);
                    }
                    pointerPositions.remove(0);
                    pointerPositions.put(0, position);
                } else {
                    // With no origin under key 0, for example after a hover exit removed it, the
                    // drag stops but this move is still consumed.
                    trackingPrimary = false;
                }
                // consume
                probablyMouseMove = true;
            } else {
                // Any other action ends the drag and goes through the normal handling below.
                trackingPrimary = false;
            }
        }
        // Mouse drag events never reach the gesture listeners.
        if (probablyMouseMove) {
            lastAction = absAction;
            return true;
        }
        boolean keyConsumed = false;
        // While hovering, a move cancels the pending hover exit and is handed to
        // onInterceptHoverEvent; a down with buttons reports the button state and cancels the
        // exit; a buttonless down ends hovering through cancelGesture.
        if (hovering) {
            if (absAction == MotionEvent.ACTION_MOVE) {
                handler.cancel();
                keyConsumed = true;
            } else if (absAction == MotionEvent.ACTION_DOWN) {
                if (event.getButtonState() != 0) {
                    if (scrollListener != null) {
                        scrollListener.onMouseButton(event.getButtonState());
                    }
                    keyConsumed = false;
                    handler.cancel();
                } else {
                    cancelGesture();
                }
            }
            if (keyConsumed) {
                lastAction = absAction;
                // onInterceptHoverEvent returns false on every path, so such moves are reported as
                // not handled.
                return onInterceptHoverEvent(event);
            }
        }
        boolean consumed = false;
        // Edge filter on touch-down: in horizontal mode an x within edgeSlop of anchorCoord
        // cancels; otherwise, in either mode, a y within edgeThreshold of the top or within
        // edgeSlop of anchorCoord cancels. With threshold 100, a down at y = 60 cancels.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float positionY = event.getY();
            float positionHorizontal = event.getX();
            if (this.horizontalMode && this.edgeSlop != 0 &&
                    Math.abs(this.anchorCoord - positionHorizontal) < this.edgeSlop) {
                notifyGestureCancel();
                consumed = true;
            } else if (Math.abs(positionY) < this.edgeThreshold || (
                    Math.abs(this.anchorCoord - positionY) < this.edgeSlop &&
                            this.edgeSlop != 0)) {
                notifyGestureCancel();
                consumed = true;
            }
        }
        // An edge down returns false before any press is dispatched; if hovering is still set, as
        // after a down with buttons, it is dispatched anyway.
        if (consumed && !hovering) {
            lastAction = absAction;
            return false;
        }
        if (absAction == MotionEvent.ACTION_CANCEL) {
            // A cancel straight after a down keeps the gesture alive; any other cancel ends
            // hovering and resets the tool type.
            if (lastAction != MotionEvent.ACTION_DOWN) {
                cancelGesture();
                lastToolType = MotionEvent.TOOL_TYPE_UNKNOWN;
            }
        }
        // Forward every pointer of the event to the listeners.
        for (int i = 0; i < event.getPointerCount(); ++i) {
            int pointerId = event.getPointerId(i);
            PointF pointerPos = new PointF((int) event.getX(i), (int) event.getY(i));
            // dispatchPointerAction ignores pointer-down and pointer-up, which are handled just
            // below for the single pointer they refer to.
            dispatchPointerAction(absAction, isFingerMouseEvent(event), eventtime, pointerId,
                    pointerPos);
        }
        // Handle pointer down and up for the pointer this action refers to.
        int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
                >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        // Masking with ACTION_POINTER_ID_MASK and shifting gives the action's pointer index; the
        // bound check skips an index past the pointer count.
        if (index < event.getPointerCount()) {
            int pointerId = event.getPointerId(index);
            switch (absAction) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    PointF position2 = new PointF((int) event.getX(index), (int) event.getY(index));
                    notifyTouchBegan(pointerId, position2, eventtime);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    PointF position3 = new PointF((int) event.getX(index), (int) event.getY(index));
                    notifyTouchEnded(pointerId, position3, eventtime);
                    break;
            }
        }
        // The release was already dispatched in the loop above; only then is the gesture ended.
        if (absAction == MotionEvent.ACTION_UP) {
            cancelGesture();
            lastToolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        }
        lastAction = absAction;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new stream of events starts with a clean tracking state.
                resetTracking();
                downView = null;
                for (int i = 0; i < event.getPointerCount(); ++i) {
                    int pointerid = event.getPointerId(i);
                    // Only look for the head of the stream to get the target view.
                    if (pointerid == 0) {
                        // findViewAt takes layout coordinates and returns a leaf view or null.
                        downView = findViewAt(event.getX(i), event.getY(i));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Final positions of tracked pointers go out before their tracking state is
                // cleared.
                forwardPointerMoves(event);
                resetTracking();
                break;
            case MotionEvent.ACTION_MOVE:
                forwardPointerMoves(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Track a new pointer (other than pointer 0) only if the first pointer went
                // down outside the registered views and the new one lands on one of them.
                if (downView != null) {
                    // Both -1 (INVALID_POINTER_ID) and 0 fail the check below, so pointer 0 is
                    // never tracked here.
                    int pointerid = getActionPointerId(event);
                    if (pointerid > 0) {
                        int origIndex = findPointerIndex(event, pointerid);
                        if (origIndex >= 0) {
                            float x = event.getX(origIndex);
                            float y = event.getY(origIndex);
                            if (!registeredViews.contains(downView)) {
                                View viewAtPoint = findViewAt(x, y);
                                if (registeredViews.contains(viewAtPoint)) {
                                    PointF position =
                                            pointToViewLocal(event, pointerid, viewAtPoint);
                                    if (position != null) {
                                        pointerStarts.put(pointerid, position);
                                    } else {
                                        LogUtils.log(10, TAG,
                                                "Failed to get location for event in startTrackingPointer");
                                    }
                                }
                            }
                        }
                    }
                }
                // fall through
            case MotionEvent.ACTION_POINTER_UP: {
                // Tracked pointers are reported with ids shifted down by one, so raw id 2 reaches
                // listeners as 1; untracked pointers are ignored.
                int pointerId = getActionPointerId(event);
                if (pointerStarts.get(pointerId) != null) {
                    int surfaceIdx = pointerId - 1;
                    PointF position = (PointF) pointerStarts.get(pointerId);
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        notifyTouchBegan(surfaceIdx, position, event.getEventTime());
                    } else {
                        // The end position is measured against targetView.
                        position = pointToViewLocal(event, pointerId, targetView);
                        if (position == null) {
                            LogUtils.log(10, TAG,
                                    "Forcing touchesEnded in dispatchActionPointerUpEvent");
                            // Fall back to the start position so the pointer is not left
                            // without an end.
                            position = (PointF) pointerStarts.get(pointerId);
                        }
                        notifyTouchEnded(surfaceIdx, position, event.getEventTime());
                    }
                }
                // Stop tracking the pointer once it goes up.
                if (action == MotionEvent.ACTION_POINTER_UP) {
                    // getActionPointerId returns a pointer id, the same key pointerStarts is
                    // filled with.
                    int index = getActionPointerId(event);
                    pointerStarts.remove(index);
                }
                break;
            }
        }
        // A cancel leaves lastAction at the preceding action, so onTouch can still see a down
        // right before it.
        if (action != MotionEvent.ACTION_CANCEL) {
            lastAction = action;
        }
        // Tracking here only observes; whether to intercept is left to RelativeLayout.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // The base class still sees every hover event; its result is discarded.
        super.onInterceptHoverEvent(event);
        int action = event.getActionMasked();
        int toolType = event.getToolType(0);
        // Stylus hover is ignored entirely.
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        switch (action) {
            // Entering starts hovering and records the entry point under key 0.
            case MotionEvent.ACTION_HOVER_ENTER: {
                hovering = true;
                lastToolType = toolType;
                PointF position = new PointF((int) event.getX(0), (int) event.getY(0));
                pointerPositions.put(0, position);
                break;
            }
            case MotionEvent.ACTION_HOVER_EXIT: {
                // The exit takes effect through LayoutUpdateTask after 200 ms, unless a later
                // move or cancelGesture cancels it first.
                handler.postDelayed(new LayoutUpdateTask(this), 200);
                PointF cur = (PointF) pointerPositions.get(0);
                // The pointer-up callback fires only when an entry or move position was recorded.
                if (cur != null) {
                    PointF position = new PointF((int) event.getX(0), (int) event.getY(0));
                    if (hoverListener != null) {
                        hoverListener.onPointerUp(position);
                    }
                }
                pointerPositions.remove(0);
                break;
            }
            // Plain moves arrive here from onTouch while hovering.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE: {
                PointF position = (PointF) pointerPositions.get(0);
                hovering = true;
                // An untracked move starts tracking at the current point.
                if (position == null) {
                    LogUtils.log(10, TAG, "Hover moved for primary identifier not being tracked");
                    lastToolType = toolType;
                    position = new PointF((int) event.getX(0), (int) event.getY(0));
                    pointerPositions.put(0, position);
                }
                position = new PointF((int) event.getX(0), (int) event.getY(0));
                if (hoverListener != null) {
                    // Each hover move is reported through onPointerDown with the new position.
                    hoverListener.onPointerDown(position);
                }
                pointerPositions.remove(0);
                pointerPositions.put(0, position);
                break;
            }
            default:
                // Other actions are only logged, but still update lastAction.
                LogUtils.log(10, TAG, "Unhandled event type: " + action);
        }
        lastAction = action;
        // Returning false means hover events are never intercepted from children.
        return false;
    }

    /**
     * Ends hovering, drops any pending hover-exit runner and tells the scroll listener the mouse
     * is inactive.
     */
    void cancelGesture() {
        hovering = false;
        handler.cancel();
        if (scrollListener != null) {
            scrollListener.onMouseInactive();
        }
    }

    private void forwardPointerMoves(MotionEvent event) {
        // Nothing tracked means nothing to forward.
        if (pointerStarts.size() == 0) {
            return;
        }

        final int action = event.getActionMasked();
        final long eventTime = event.getEventTime();

        for (int i = 0; i < pointerStarts.size(); i++) {
            int originalId = pointerStarts.keyAt(i);
            // Null when the tracked pointer is absent from this event; that null is passed on as
            // the new position.
            PointF position = pointToViewLocal(event, originalId, targetView);
            // Tracked pointer ids are passed on shifted down by one.
            dispatchPointerAction(action, isFingerMouseEvent(event), eventTime, originalId - 1,
                    position);
        }
    }

    private PointF pointToViewLocal(MotionEvent event, int pointid, View view) {
        // Convert touch coordinates into the coordinates of the given view
        int index = findPointerIndex(event, pointid);
        // Returns null when the pointer is not in this event.
        if (index < 0) {
            return null;
        }
        float x = event.getX(index);
        float y = event.getY(index);
        // getLeft and getTop are relative to the view's parent, so the result is local only for a
        // direct child, and view must be non-null. Example: x 150, scrollX 20, left 100 gives 70.
        x += InterceptingRelativeLayout.this.getScrollX();
        y += InterceptingRelativeLayout.this.getScrollY();

        // To get the location in the target view we subtract the target view's offset. (origin)
        x -= view.getLeft();
        y -= view.getTop();

        // Coordinates are truncated to whole pixels.
        PointF position = new PointF((int) x, (int) y);
        return position;
    }

    void resetTracking() {
        // Clears tracked extra pointers but not pointerPositions.
        pointerStarts.clear();
        downView = null;
    }

    private static int getActionPointerId(MotionEvent event) {
        int index = event.getActionIndex();
        // An action index past the pointer count maps to INVALID_POINTER_ID (-1), which
        // pointerStarts never holds.
        if (index >= event.getPointerCount()) {
            return MotionEvent.INVALID_POINTER_ID;
        }
        return event.getPointerId(index);
    }

    private static int findPointerIndex(MotionEvent event, int pointerId) {
        // Linear search; returns -1 (INVALID_POINTER_ID) when the id is absent.
        for (int i = 0; i < event.getPointerCount(); ++i) {
            if (event.getPointerId(i) == pointerId) {
                return i;
            }
        }
        return MotionEvent.INVALID_POINTER_ID;
    }

    private View findViewAt(float x, float y) {
        // Converts layout coordinates to screen coordinates; screenLocation is then reused for
        // each leaf view.
        this.getLocationOnScreen(screenLocation);
        x += screenLocation[0];
        y += screenLocation[1];
        this.viewQueue.clear();
        this.viewQueue.addLast(this);
        View result = null;
        // removeLast on a queue filled by addLast makes this a depth-first walk that visits each
        // group's last child first.
        while (!viewQueue.isEmpty()) {
            View view = (View) this.viewQueue.removeLast();
            // Groups are never returned; only leaf views are hit-tested, with no visibility check.
            if (view instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) view;
                for (int i = 0; i < parentView.getChildCount(); i++) {
                    View childView = parentView.getChildAt(i);
                    viewQueue.addLast(childView);
                }
            } else {
                view.getLocationOnScreen(screenLocation);
                int left = screenLocation[0];
                int top = screenLocation[1];
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                hitRect.set(left, top, right, bottom);
                // The first containing leaf wins; null is returned when no leaf contains the
                // point.
                if (hitRect.contains((int) x, (int) y)) {
                    result = view;
                    break;
                }
            }
        }
        return result;
    }

    final public void setTouchTarget(View view) {
        // Calling again switches targetView but leaves the earlier view registered and still using
        // this listener.
        registeredViews.add(view);
        targetView = view;
        this.targetView.setOnTouchListener(this);
    }

    final public void addTrackedView(View view) {
        registeredViews.add(view);
    }

    /**
     * Checks whether the device declares multitouch; it reads no instance state.
     */
    public static boolean supportsMultiTouch(Context context) {
        final PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    private void notifyTouchBegan(int pointerid, PointF position, long eventtime) {
        // Listeners are told before the position is stored, which overwrites any earlier point for
        // the same id.
        for (Object listener : gestureListeners) {
            ((GestureEventSink) listener).onPointerPress(position, eventtime);
        }
        pointerPositions.put(pointerid, position);
    }

    private void notifyTouchMoved(int pointerid, PointF position, long eventtime) {
        PointF cur = (PointF) pointerPositions.get(pointerid);
        // A move for an id with no stored position is logged and dropped without calling
        // listeners.
        if (cur == null) {
            LogUtils.log(10, TAG, "Touch moved for identifier: " + pointerid + " not being tracked");
            return;
        }
        for (GestureEventSink listener : (ArrayList<GestureEventSink>) gestureListeners) {
            listener.onPointerMove(cur, position, eventtime);
        }
        pointerPositions.remove(pointerid);
        pointerPositions.put(pointerid, position);
    }

    private void notifyTouchEnded(int pointerid, PointF position, long eventtime) {
        for (GestureEventSink listener : (ArrayList<GestureEventSink>) gestureListeners) {
            // The previous point is null if the id never began; listeners are called regardless
            // and the entry is removed afterwards.
            PointF cur = (PointF) pointerPositions.get(pointerid);
            listener.onPointerRelease(cur, position, eventtime);
        }
        pointerPositions.remove(pointerid);
    }

    private void notifyGestureCancel() {
        // A cancel does not clear pointerPositions.
        for (GestureEventSink listener : (ArrayList<GestureEventSink>) gestureListeners) {
            listener.onGestureCancel();
        }
    }

    final public void addGestureListener(GestureEventSink listener) {
        // Duplicates are kept, so a listener added twice is called twice, in insertion order.
        gestureListeners.add(listener);
    }

    final public void setHoverListener(TouchListener listener) {
        hoverListener = listener;
    }

    final public void setScrollListener(InputCallback listener) {
        scrollListener = listener;
    }

    private void dispatchPointerAction(int action, boolean mouseEvent, long eventtime,
                                       int pointerid, PointF position) {
        // Pointer-down and pointer-up fall to default; the callers handle them.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                notifyTouchBegan(pointerid, position, eventtime);
                break;
            case MotionEvent.ACTION_UP:
                notifyTouchEnded(pointerid, position, eventtime);
                break;
            case MotionEvent.ACTION_CANCEL: {
                // A cancel is reported as a flagged move from the stored point, carrying the
                // hovering and mouse flags.
                for (Object listener : gestureListeners) {
                    ((GestureEventSink) listener)
                            .onPointerMoveFlagged(
                                    (PointF) pointerPositions.get(pointerid),
                                    position, eventtime, hovering, mouseEvent);
                }
                // While hovering the tracked position is kept.
                if (!hovering) {
                    pointerPositions.remove(pointerid);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE:
                notifyTouchMoved(pointerid, position, eventtime);
                break;
            default:
                break;
        }
    }
}
