package com.lantarex.viewer.android.input.touch;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantarex.viewer.android.utility.Graphics;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the features needed to pass intercepted secondary pointers over
 * obscuring transparent views on to the touch adapter.
 */
public class InterceptingViewGroupImpl implements DelegateInterceptingViewGroup
{
    @Override
    public void setInterceptedTouchEventListener(TouchAdapter touchAdapter)
    {
        mTouchAdapter = touchAdapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (mTouchAdapter == null)
        {
            return false;
        }

        // A new gesture starts at ACTION_DOWN, so all tracked state is cleared before the primary
        // view is recorded.
        int maskedEventAction = getActionMasked(ev);
        switch (maskedEventAction)
        {
        case MotionEvent.ACTION_DOWN:
            resetAllTrackedPointers();
            setPrimaryPointerView(ev);
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // Tracking must start before dispatch, because dispatch only reports pointers already
            // in the map.
            startTrackingPointer(ev);
            dispatchActionPointerDownEvent(ev);
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // Dispatch happens before removal so the final location is still available as a
            // fallback.
            dispatchActionPointerUpEvent(ev);
            stopTrackingPointer(ev);
            break;

        case MotionEvent.ACTION_MOVE:
            dispatchEvent(ev);
            break;

        case MotionEvent.ACTION_UP:
            dispatchEvent(ev);
            resetAllTrackedPointers();
            break;

        case MotionEvent.ACTION_CANCEL:
            dispatchEvent(ev);
            resetAllTrackedPointers();
            break;
        }

        // Always false: this class only observes touches and never takes them from child views.
        return false;
    }

    private void setPrimaryPointerView(MotionEvent ev)
    {
        mPrimaryPointerView = null;
        int nPointers = ev.getPointerCount();

        for (int i = 0; i < nPointers; i++)
        {
            int pointer = ev.getPointerId(i);

            // Only pointer ID 0 is treated as the primary pointer.
            if (pointer == 0)
            {
                float x = ev.getX(i);
                float y = ev.getY(i);
                mPrimaryPointerView = getViewContainingPointer(x, y);
            }
        }
    }

    private void dispatchActionPointerDownEvent(MotionEvent ev)
    {
        int pointer = getPointerForAction(ev);

        if (mTrackedPointers.containsKey(pointer))
        {
            Graphics.Point location = mTrackedPointers.get(pointer);
            long timeStamp = ev.getEventTime();
            // IDs are shifted down by one, so the first secondary pointer (ID 1) is reported as
            // touch 0.
            mTouchAdapter.touchesBegan(pointer - 1, location, timeStamp);
        }
    }

    private void dispatchActionPointerUpEvent(MotionEvent ev)
    {
        int pointer = getPointerForAction(ev);

        if (mTrackedPointers.containsKey(pointer))
        {
            View touchView = mTouchAdapter.getTouchView();
            Graphics.Point location = getPointerLocation(ev, pointer, touchView);

            if (location == null)
            {
                Log.w(TAG, "Forcing touchesEnded in dispatchActionPointerUpEvent");
                // When the pointer is missing from the event, its last tracked location is used so
                // the end is still reported.
                location = mTrackedPointers.get(pointer);
            }

            long timeStamp = ev.getEventTime();
            mTouchAdapter.touchesEnded(pointer - 1, location, timeStamp);
        }
    }

    private void dispatchEvent(MotionEvent ev)
    {
        if (mTrackedPointers.isEmpty())
        {
            return;
        }

        int action = getActionMasked(ev);
        long timeStamp = ev.getEventTime();

        // Only pointers that started over a transparent view are reported; the primary pointer is
        // never in this map.
        for (Integer pointerKey : mTrackedPointers.keySet())
        {
            int pointer = pointerKey;
            View touchView = mTouchAdapter.getTouchView();
            Graphics.Point location = getPointerLocation(ev, pointer, touchView);

            switch (action)
            {
            case MotionEvent.ACTION_UP:

                if (location == null)
                {
                    Log.w(TAG, "Invalid location for ACTION_UP in dispatchEvent");
                    location = mTrackedPointers.get(pointer);
                }

                mTouchAdapter.touchesEnded(pointer - 1, location, timeStamp);
                break;

            case MotionEvent.ACTION_CANCEL:

                if (location == null)
                {
                    Log.w(TAG, "Invalid location for ACTION_CANCEL in dispatchEvent");
                    location = mTrackedPointers.get(pointer);
                }

                mTouchAdapter.touchesEnded(pointer - 1, location, timeStamp);
                break;

            case MotionEvent.ACTION_MOVE:

                if (location != null)
                {
                    Graphics.Point previousLocation = mTrackedPointers.get(pointer);

                    // Moves are reported only when the integer position changes, which drops no-op
                    // jitter events.
                    if (!location.equals(previousLocation))
                    {
                        mTouchAdapter.touchesMoved(pointer - 1, location, timeStamp);
                    }

                    // Stored even when unchanged so the map holds the latest location for later
                    // end events.
                    mTrackedPointers.put(pointer, location);
                }
                else
                {
                    Log.w(TAG, "Invalid location for ACTION_MOVE in dispatchEvent");
                }
                break;
            }
        }
    }

    // Get the action without the pointer index bits
    private int getActionMasked(MotionEvent ev)
    {
        int maskedAction = ev.getAction() & MotionEvent.ACTION_MASK;
        return maskedAction;
    }

    /**
     * Returns null when the pointer ID is not present in this event.
     */
    private Graphics.Point getPointerLocation(MotionEvent ev, int pointer, View view)
    {
        int index = getPointerIndex(ev, pointer);

        if (index < 0)
        {
            return null;
        }

        float xOffset = mViewGroup.getScrollX();
        float x = ev.getX(index);
        // Converts to the touch view's coordinates by adding the group scroll and subtracting the
        // view's left edge.
        x  = x + xOffset - view.getLeft();

        float yOffset = mViewGroup.getScrollY();
        float y = ev.getY(index);
        y = y + yOffset - view.getTop();

        Graphics.Point windowLocation = new Graphics.Point((int)x, (int)y);
        return windowLocation;
    }

    // Start tracking the pointer associated with an ACTION_POINTER_DOWN event.
    // Only start tracking if the primary pointer is not in the transparent list
    // and the new pointer is over one of the transparent views.
    private void startTrackingPointer(MotionEvent ev)
    {
        if (mPrimaryPointerView == null)
        {
            return;
        }

        // Yields -1 when the action's pointer index is out of range.
        int pointer = getPointerForAction(ev);

        // Only secondary pointers are tracked; -1 means no valid pointer.
        if (pointer < 1)
        {
            return;
        }

        int index = getPointerIndex(ev, pointer);

        if (index < 0)
        {
            return;
        }

        float x = ev.getX(index);
        float y = ev.getY(index);
        Set<View> views = mTouchAdapter.getObscuringTransparentViews();

        // Nothing is tracked when the primary finger is itself on a transparent view.
        if (views.contains(mPrimaryPointerView))
        {
            return;
        }

        View pointerView = getViewContainingPointer(x, y);

        if (views.contains(pointerView))
        {
            Graphics.Point location = getPointerLocation(ev, pointer, pointerView);

            if (location != null)
            {
                mTrackedPointers.put(pointer, location);
            }
            else
            {
                Log.w(TAG, "Failed to get location for event in startTrackingPointer");
            }
        }
    }

    private void resetAllTrackedPointers()
    {
        mTrackedPointers.clear();
        mPrimaryPointerView = null;
    }

    private int getPointerForAction(MotionEvent ev)
    {
        // The index bits sit above the action code; e.g. action 0x0105 gives index 1 for
        // ACTION_POINTER_DOWN.
        int pointer = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        if (pointer >= ev.getPointerCount())
        {
            pointer = -1;
        }
        else
        {
            // Index is converted to the stable pointer ID, which is what the map is keyed by.
            pointer = ev.getPointerId(pointer);
        }

        return pointer;
    }

    private int getPointerIndex(MotionEvent ev, int pointer)
    {
        int idx = -1;

        for (int i = 0; i < ev.getPointerCount(); i += 1)
        {
            if (ev.getPointerId(i) == pointer)
            {
                idx = i;
                break;
            }
        }

        return idx;
    }

    private void stopTrackingPointer(MotionEvent ev)
    {
        int pointer = getPointerForAction(ev);
        mTrackedPointers.remove(pointer);
    }

    // Find the view that contains the pointer.
    private View getViewContainingPointer(float x, float y)
    {
        // Locate points in screen coordinates, not the container view's coordinates.
        mViewGroup.getLocationOnScreen(mLocation);
        // Offsets by the group's screen position so pointer and child bounds share one coordinate
        // space.
        float pointerX = x + mLocation[0];
        float pointerY = y + mLocation[1];

        // Use a stack to hold the view hierarchy for a depth-first,
        // non-recursive search of the hierarchy.
        mViewStack.clear();
        mViewStack.addLast(mViewGroup);

        // Search through the stack for the first non-ViewGroup object.
        while (!mViewStack.isEmpty())
        {
            // Children are pushed in order and popped from the end, so later (usually topmost)
            // children are tested first.
            View currentView = mViewStack.removeLast();

            // Add any children of any ViewGroup objects.
            if (currentView instanceof ViewGroup)
            {
                ViewGroup currentViewGroup = (ViewGroup)currentView;
                int nChildren = currentViewGroup.getChildCount();

                for (int i = 0; i < nChildren; i += 1)
                {
                    View childView = currentViewGroup.getChildAt(i);
                    mViewStack.addLast(childView);
                }

                continue;
            }

            // Found a non-ViewGroup object - if it contains the pointer, then return it.
            currentView.getLocationOnScreen(mLocation);
            int viewLeft = mLocation[0];
            int viewTop = mLocation[1];
            int viewRight = viewLeft + currentView.getWidth();
            int viewBottom = viewTop + currentView.getHeight();
            mHitRectangle.set(viewLeft, viewTop, viewRight, viewBottom);

            // Only leaf views are tested, so a ViewGroup itself is never returned; null means no
            // leaf contains the point.
            if (mHitRectangle.contains((int)pointerX, (int)pointerY))
            {
                return currentView;
            }
        }

        return null;
    }

    @Override
    public void setViewGroup(ViewGroup viewGroup)
    {
        mViewGroup = viewGroup;
    }

    private static final String TAG = "InterceptingViewGroupImpl";
    private ViewGroup mViewGroup;
    private TouchAdapter mTouchAdapter;

    // The primary pointer view will always be the view under the finger that is touching the screen.
    // This information is important so that we only start tracking other pointers if the primary
    // pointer is in the view of interest.
    private View mPrimaryPointerView;

    // Each pair in the map contains a tracked pointer ID and the last associated location.
    // We need the last location so that we can determine if the pointer has moved when we receive
    // ACTION_MOVE events.
    private Map<Integer, Graphics.Point> mTrackedPointers = new HashMap<Integer, Graphics.Point>();

    // Use the mViewStack and mHitRectangle to go through the view hierarchy to find the view that
    // lies under a pointer. Allocate them up front to avoid allocations later.
    private Rect mHitRectangle = new Rect();
    /**
     * Reused for both the group's and each child's screen position, so its contents are
     * overwritten on every call.
     */
    private int[] mLocation = new int[2];
    private LinkedList<View> mViewStack = new LinkedList<View>();
}
