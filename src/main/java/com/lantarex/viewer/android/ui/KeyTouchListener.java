package com.lantarex.viewer.android.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lantarex.viewer.android.ui.input.GestureCallback;

/**
 * Touch listener that reports mouse button presses and releases to a {@link GestureCallback}.
 */
public final class KeyTouchListener implements View.OnTouchListener
{
    private GestureCallback input;
    private int button;
    private boolean pressed = false;

    /**
     * Default Constructor
     * @param input {@link GestureCallback}.
     * @param button the mouse button.
     */
    public KeyTouchListener(GestureCallback input, int button)
    {
        this.input = input;
        this.button = button;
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
                input.onMouseButtonDown(button);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pressed)
                {
                    pressed = false;
                    input.onMouseButtonUp(button);
                }
                break;
        }

        // Returning false leaves the event for the view's own handlers such as click and pressed
        // state.
        return false;
    }
}
