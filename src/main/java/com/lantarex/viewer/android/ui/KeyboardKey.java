/*
 * A keyboard key view that sends key down and up events to a KeyStateListener. A standard key
 * sends a down and an up together on each press. A modifier key moves between NOT_IN_USE, RELEASED
 * and LATCHED through refreshPressed and handleRelease, and setState sends the events and sets the
 * colours for each state. Each touch first tells the touch listener which key it hit, then goes to
 * the gesture detector. The views must be inflated before setKeyInfo, and the gesture detector and
 * touch listener must be set before any touch.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.DelayedRunner;

public class KeyboardKey extends FrameLayout
{
    private static final class KeyboardKeyType
    {
        static final int STANDARD = 0;
        static final int MODIFIER = 1;
    }

    /**
     * NOT_IN_USE: up sent, transparent background. RELEASED: down sent, light grey background.
     * LATCHED: keyInfo marked pressed, white on grey.
     */
    private static final class KeyState
    {
        static final int NOT_IN_USE = 0;
        static final int RELEASED = 1;
        static final int LATCHED = 2;
    }

    private KeyboardKey2           keyInfo;
    private ImageView              imageView;
    private TextView               textView;
    private GestureDetector        gestureDetector;
    private KeyboardGestureListener touchListener;
    int                            keyType;
    private KeyStateListener       keyListener;
    private DelayedRunner          releaseTimer;
    /**
     * Starts at -1, outside every KeyState value, so the first setState always applies.
     */
    private int                    state = -1;

    public KeyboardKey(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        releaseTimer = new DelayedRunner();

        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public KeyboardKey(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    public KeyboardKey(Context context)
    {
        this(context, null, 0);
    }

    public final KeyboardKey setKeyListener(KeyStateListener listener)
    {
        keyListener = listener;
        return this;
    }

    public final void setGestureDetector(GestureDetector detector)
    {
        gestureDetector = detector;
    }
    public final void setTouchListener(KeyboardGestureListener listener)
    {
        touchListener = listener;
    }

    /**
     * With no listener the event is dropped.
     */
    private void dispatchKey(boolean down)
    {
        if (keyListener != null)
            keyListener.onKeyStateChanged(keyInfo, down);
    }

	private void applyMargins()
	{
		// Both onFinishInflate and setKeyInfo call this because the views and keyInfo must all be
		// present; a call made while one of them is missing does nothing.
		if (keyInfo != null && textView != null && imageView != null)
		{
	        float topMargin = getContext().getResources().getDimension(R.dimen.key_top_margin);
	        float horizontalMargin = getContext().getResources().getDimension(R.dimen.key_horizontal_margin_wide);

	        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
	        textParams.setMargins((int)horizontalMargin, (int)topMargin, (int)horizontalMargin, 0);
	        textView.setLayoutParams(textParams);

	        FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
	        imgParams.setMargins((int)horizontalMargin, 0, (int)horizontalMargin, 0);
	        imageView.setLayoutParams(imgParams);
		}
	}

	@Override
	protected void onFinishInflate()
	{
    	super.onFinishInflate();
    	textView = (TextView) findViewById(R.id.key_text_view);
    	imageView = (ImageView) findViewById(R.id.key_image_view);

    	if (keyInfo != null && keyInfo.isFunction())
    		applyMargins();
	}

    public final int getKeyType()
    {
        return keyType;
    }

    public final void setKeyInfo(KeyboardKey2 info)
    {
        this.keyInfo = info;
        // keyInfo must be non-null. Only a modifier type is reset to NOT_IN_USE here, which also
        // sends an up to any listener already set.
        this.keyType = this.keyInfo.getType();

        switch (keyType)
        {
            case KeyboardKeyType.MODIFIER:
                setState(KeyState.NOT_IN_USE);
                break;
        }

        // An icon takes precedence over a label; the icon is tinted dark grey.
        if (keyInfo.getIconRes() != 0)
        {
            imageView.setImageResource(keyInfo.getIconRes());
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.keyboard_dark_grey));
        }
        else if (keyInfo.getLabel() != null)
            textView.setText(keyInfo.getLabel());

		if (keyInfo != null && keyInfo.isFunction())
			applyMargins();
    }
    public final KeyboardKey2 getKeyInfo()
    {
        return keyInfo;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchListener.setKey(this);
        releaseTimer.cancel();
        // Each touch event restarts the 100 ms KeyBackgroundResetTask, so it runs only once
        // touches have stopped for that long.
        releaseTimer.postDelayed(new KeyBackgroundResetTask(this), 100);
        return gestureDetector.onTouchEvent(event);
    }

    public final void refreshPressed()
    {
    	switch (keyType)
    	{
	    	case KeyboardKeyType.STANDARD:
	            // A standard key turns light grey and sends a down immediately followed by an up.
	            setBackgroundColor(android.graphics.Color.LTGRAY);
	            dispatchKey(true);
	            dispatchKey(false);
	            break;

	    	case KeyboardKeyType.MODIFIER:
	    		// Pressing a modifier toggles it: NOT_IN_USE goes to RELEASED and sends a down;
	    		// RELEASED or LATCHED go back to NOT_IN_USE and send an up.
	    		switch (state)
	    		{
	    			case KeyState.NOT_IN_USE:
	    				setState(KeyState.RELEASED);
	    				break;
	    			case KeyState.RELEASED:
	    				setState(KeyState.NOT_IN_USE);
	    				break;
	    			case KeyState.LATCHED:
	    				setState(KeyState.NOT_IN_USE);
	    				break;
	    		}
	    		break;
    	}
    }

    public final void handleRelease()
    {
    	switch (keyType)
    	{
	    	case KeyboardKeyType.STANDARD:
	    		break;

	    	case KeyboardKeyType.MODIFIER:
	    		// Release latches an unlatched modifier and unlatches a latched one. E.g. press
	    		// then release from NOT_IN_USE: RELEASED sends one down and LATCHED sends none, so
	    		// one down in all.
	    		switch (state)
	    		{
	    			case KeyState.RELEASED:
	    			case KeyState.NOT_IN_USE:
	    				setState(KeyState.LATCHED);
	    				break;
	    			case KeyState.LATCHED:
	    				setState(KeyState.NOT_IN_USE);
	    				break;
	    		}
	    		break;
    	}
   	}

    public final void resetModifier()
    {
        // For a modifier that is not already idle, sends an up and restores the idle look.
        if (keyType == KeyboardKeyType.MODIFIER && state != KeyState.NOT_IN_USE)
            setState(KeyState.NOT_IN_USE);
    }

    public final int getState()
    {
        return state;
    }
    public final void setState(int newstate)
    {
    	// Setting the same state does nothing, so no event is sent twice.
    	if (state != newstate)
    	{
            int oldstate = state;
    		state = newstate;

            switch (state)
    		{
    			case KeyState.NOT_IN_USE:
    				setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.keyboard_dark_grey));
                    imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.keyboard_dark_grey));
    				dispatchKey(false);
                    keyInfo.setPressed(false);
    				break;

    			case KeyState.RELEASED:
    				setBackgroundColor(android.graphics.Color.LTGRAY);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.keyboard_dark_grey));
                    imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.keyboard_dark_grey));
    				dispatchKey(true);
                    keyInfo.setPressed(false);
    				break;

    			case KeyState.LATCHED:

                    // A down is sent only when latching straight from NOT_IN_USE; coming from
                    // RELEASED, the down has already gone out.
                    if (oldstate == KeyState.NOT_IN_USE)
                        dispatchKey(true);

                    keyInfo.setPressed(true);
                    textView.setTextColor(android.graphics.Color.WHITE);
    				imageView.setColorFilter(android.graphics.Color.WHITE);
    				setBackgroundColor(android.graphics.Color.GRAY);
    				break;
    		}
    	}
    }
}
