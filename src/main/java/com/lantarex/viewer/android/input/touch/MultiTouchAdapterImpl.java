package com.lantarex.viewer.android.input.touch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import com.lantarex.viewer.android.utility.Graphics;

/**
 * Forwards each pointer by its own ID, reporting every pointer for whole-gesture actions.
 */
public class MultiTouchAdapterImpl implements TouchAdapterImpl
{
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (mListener == null)
        {
            return false;
        }

        // Extract the event code and the index of the pointer that caused it.
        int eventMask = event.getAction();
        int maskedEventCode = eventMask & MotionEvent.ACTION_MASK;
        long timeStamp = event.getEventTime();
        int i = 0;

        // Process all pointers for ACTION_MOVE events. The pointer index is not used in these
        // events because this one event can indicate that all pointers have moved.
        for (i = 0; i < event.getPointerCount(); i += 1)
        {

            int pointer;
            pointer = event.getPointerId(i);
            Graphics.Point point = new Graphics.Point((int)event.getX(i), (int)event.getY(i));

            switch (maskedEventCode)
            {
            // The pointer loop also runs for ACTION_POINTER_* codes, but none of these cases match
            // them, so nothing is sent there.
            case MotionEvent.ACTION_DOWN:
                mListener.touchesBegan(pointer, point, timeStamp);
                break;

            case MotionEvent.ACTION_UP:
                mListener.touchesEnded(pointer, point, timeStamp);
                break;

            case MotionEvent.ACTION_MOVE:
                mListener.touchesMoved(pointer, point, timeStamp);
                break;

            case MotionEvent.ACTION_CANCEL:
                mListener.touchesEnded(pointer, point, timeStamp);
                break;

            // ACTION_OUTSIDE is reported as a move.
            case MotionEvent.ACTION_OUTSIDE:
                mListener.touchesMoved(pointer, point, timeStamp);
                break;
            }
        }

        // Only process ACTION_POINTER_* events here. ACTION_MASK and ACTION_POINTER_ID_*
        // allows us to determine which pointer caused the event.
        int pointerIndex = (eventMask & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        if (pointerIndex <= event.getPointerCount())
        {
            // An index equal to the pointer count would be out of range for getPointerId.
            int pointer = event.getPointerId(pointerIndex);

            switch (maskedEventCode)
            {
            case MotionEvent.ACTION_POINTER_DOWN:
                // ACTION_POINTER_* events are handled only here, using the pointer that caused the
                // event.
                mListener.touchesBegan(pointer, new Graphics.Point((int)event.getX(pointerIndex), (int)event.getY(pointerIndex)), timeStamp);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mListener.touchesEnded(pointer, new Graphics.Point((int)event.getX(pointerIndex), (int)event.getY(pointerIndex)), timeStamp);
                break;
            }
        }

        // Returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setListener(TouchAdapterListener listener)
    {
        mListener = listener;
    }

    @Override
    public boolean isMultiTouch(Context context)
    {
        // Ask the system whether the touchscreen supports multi-touch.
        boolean hasMultiTouch = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        return hasMultiTouch;
    }

    private TouchAdapterListener mListener;
}
