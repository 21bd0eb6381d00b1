package com.lantarex.viewer.android.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lantarex.viewer.android.ui.input.GestureCallback;

/**
 * Touch listener that reports key presses and releases to a {@link GestureCallback}.
 */
public final class KeyTouchListener implements View.OnTouchListener
{
    private GestureCallback input;
    private int keyIndex;
    private boolean pressed = false;

    /**
     * Default Constructor
     * @param input {@link GestureCallback}.
     * @param keyIndex the keyIndex.
     */
    public KeyTouchListener(GestureCallback input, int keyIndex)
    {
        this.input = input;
        this.keyIndex = keyIndex;
    }

    /**
     * Release is reported only after a matching press, so a cancel or up with no down never sends
     * a stray release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                input.onKeyPressed(keyIndex);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pressed)
                {
                    pressed = false;
                    input.onKeyReleased(keyIndex);
                }
                break;
        }

        // Returning false leaves the event for the view's own handlers such as click and pressed
        // state.
        return false;
    }
}
