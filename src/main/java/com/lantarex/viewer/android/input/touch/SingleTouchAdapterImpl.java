/*
 * Forwards touch events from a view to a TouchAdapterListener as one pointer with id 0, and always
 * reports that multi-touch is unsupported.
 */
package com.lantarex.viewer.android.input.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lantarex.viewer.android.utility.Graphics;

public class SingleTouchAdapterImpl implements TouchAdapterImpl
{
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Without a listener the event is not consumed. Once a listener is set, every event
        // returns true, including kinds that match no case.
        if ( mListener == null )
        {
            return false;
        }

        // Extract the event code
        int eventMask = event.getAction();
        int maskedEventCode = eventMask & MotionEvent.ACTION_MASK;

        // Replicate the touch event for single touch mode
        int pointer = 0;
        // getX() and getY() read pointer index 0, so other fingers are ignored.
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP match no case.
        Graphics.Point point = new Graphics.Point((int)event.getX(), (int)event.getY());
        long timeStamp = event.getEventTime();

        switch(maskedEventCode)
        {
            case MotionEvent.ACTION_DOWN:
                mListener.touchesBegan(pointer, point, timeStamp);
                break;

            case MotionEvent.ACTION_UP:
                mListener.touchesEnded(pointer, point, timeStamp);
                break;

            case MotionEvent.ACTION_MOVE:
                mListener.touchesMoved(pointer, point, timeStamp);
                break;

            // Cancel is reported as an end so the listener releases the touch, and ACTION_OUTSIDE
            // is reported as a move.
            case MotionEvent.ACTION_CANCEL:
                mListener.touchesEnded(pointer, point, timeStamp);
                break;

            case MotionEvent.ACTION_OUTSIDE:
                mListener.touchesMoved(pointer, point, timeStamp);
                break;
        }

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
        return false; // always report single touch
    }

    private TouchAdapterListener mListener;
}
