package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.ui.input.GestureCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The mouse buttons and scroll bar displayed on the mouse viewpoints.
 */
public class MouseButtons extends FrameLayout implements GestureCallback {
    /**
     * The layout in which the three buttons live. Its height is used as the bottom padding.
     */
    private LinearLayout buttonsLayout;
    private ScrollButton scrollButton;
    private GestureCallback delegate;

    /**
     * Every constructor ends up in the three-argument one, so the inflation and listener wiring
     * below always run.
     */
    public MouseButtons(Context context) { this(context, null, 0); }

    public MouseButtons(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public MouseButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attachToRoot flag is false so inflate returns the RelativeLayout itself rather than
        // this view; it is then added by hand.
        RelativeLayout parent = (RelativeLayout) ((LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_mouse_buttons,
            this, false);

        addView(parent);

        this.buttonsLayout = (LinearLayout) parent.findViewById(R.id.MouseButtons);
        final Button leftButton = (Button) parent.findViewById(R.id.MouseButtonLeft);
        final Button middleButton = (Button) parent.findViewById(R.id.MouseButtonMiddle);
        final Button rightButton = (Button) parent.findViewById(R.id.MouseButtonRight);
        this.scrollButton = (ScrollButton) parent.findViewById(R.id.mouse_scroll_button);

        // Button masks: 1 = left, 2 = middle, 4 = right
        leftButton.setOnTouchListener(new KeyTouchListener(this, 1));
        middleButton.setOnTouchListener(new KeyTouchListener(this, 2));
        rightButton.setOnTouchListener(new KeyTouchListener(this, 4));
    }

    /**
     * Sets the delegate to receive input notifications.
     * @param delegate the delegate to receive input notifications.
     */
    public final void setDelegate(GestureCallback delegate) {
        // The scroll button gets the same delegate directly, so its scroll presses are not routed
        // through this view and are never logged here.
        this.delegate = delegate;
        scrollButton.setDelegate(delegate);
    }

    /**
     * Called when a mouse button (left, middle or right) is pressed.
     * @param button the button that has been pressed.
     */
    @Override
    public final void onMouseButtonDown(int button) {
        // With no delegate set, presses are dropped and nothing is logged.
        if (delegate != null) {
            delegate.onMouseButtonDown(button);

            String keyValue = null, messageKey = getResources().getString(R.string.PARAM_MOUSE_BUTTON);
            switch (button) {
                case 1:
                    keyValue = getResources().getString(R.string.VALUE_LEFT);
                    break;
                case 2:
                    keyValue = getResources().getString(R.string.VALUE_MIDDLE);
                    break;
                case 4:
                    keyValue = getResources().getString(R.string.VALUE_RIGHT);
                    break;
                default:
                    break;
            }

            // A mask other than 1, 2 or 4 is still logged, just with an empty parameter map.
            Map<String, String> keyEvent = new HashMap<>();
            if (keyValue != null) {
                keyEvent.put(messageKey, keyValue);
            }
            Analytics.logEventWithParams(R.string.EVENT_OVERLAY_MOUSE_BUTTON_PRESSED, keyEvent, getContext());
        }
    }

    /**
     * Called when a fling ends.
     */
    @Override
    public final void onFlingEnd() {
        if (delegate != null) {
            delegate.onFlingEnd();
        }
    }

    /**
     * Called with panning deltas.
     * @param dx the x pan delta in pixels.
     * @param dy the y pan delta in pixels.
     */
    @Override
    public final void onPan(float dx, float dy) {
        if (delegate != null) {
            delegate.onPan(dx, dy);
        }
    }

    /**
     * Called when a mouse button is released.
     * @param button the button that has been released.
     */
    @Override
    public final void onMouseButtonUp(int button) {
        if (delegate != null) {
            delegate.onMouseButtonUp(button);
        }
    }

    /**
     * @return the padding to be applied to the bottom of the mouse viewpoints to accomodate the
     * mouse buttons.
     */
    @Override
    public int getPaddingBottom() {
        // This reads the declared layout height, not the measured one, so it is only a pixel size
        // when the layout gives the buttons a fixed height. MATCH_PARENT or WRAP_CONTENT would
        // come back as a negative constant.
        return this.buttonsLayout.getLayoutParams().height;
    }

    /**
     * Fades this mouse buttons widget out to 0% opaque over 300ms.
     */
    public final void fadeOut() {
        AnimationSet fadeAnimation = new AnimationSet(true);
        fadeAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        fadeAnimation.setDuration(300);
        fadeAnimation.setAnimationListener(new HideOnAnimationEndListener(this));
        startAnimation(fadeAnimation);
    }
}
