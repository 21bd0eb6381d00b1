/*
 * Turns vertical drags on a handle into repeated scroll-wheel button events. Moving the handle
 * away from the vertical middle sets a signed speed. The first non-zero speed sends one scroll at
 * once and schedules a task every 40 ms on a Timer; release or cancel sets the speed back to zero,
 * which stops the task and recentres the handle. handleHeight and handleTop are shared between
 * layout and touch code: layoutHandle sizes and centres the handle, and onTouchEvent moves it
 * within the view.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.ui.input.GestureCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Extension of {@link android.widget.LinearLayout} providing a touch draggable scroll button for
 * our mouse buttons capability.
 */
public class ScrollButton extends LinearLayout {
    private TimerTask scrollTask;
    /**
     * Package-private, like repeatStep and handler, so other classes in this package can reach
     * them. The speed stays strictly between -4 and 4, and negative means up.
     */
    float scrollSpeed = 0;
    float scrollMagnitude = 0;
    int repeatStep = 0;
    Handler handler = new Handler();
    private GestureCallback delegate;
    private Timer timer;
    /**
     * Zero means the handle has not been sized yet, which onLayout and onMeasure use to trigger
     * the first resetHandle.
     */
    private int handleHeight = 0;
    private int handleTop = 0;
    /**
     * Y of the press inside the handle, used to keep the handle's offset under the finger while
     * dragging.
     */
    private float touchDownY = 0;
    private ImageView dragHandle;

    public ScrollButton(Context context) { this(context, null); }

    public ScrollButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout inflated = (LinearLayout) ((LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_scroll_button,
            this, false);

        addView(inflated, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setFocusable(true);
        setFocusableInTouchMode(true);

        this.dragHandle = (ImageView) this.findViewById(R.id.MouseScrollDragWidget);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The first layout pass reads the handle's inflated height, then resizes and recentres it;
        // layoutHandle assigns handleHeight, so later passes normally skip this.
        if (handleHeight == 0) {
            handleHeight = dragHandle.getHeight();
            resetHandle();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Once the view has a size, post a runnable to be run the next time the event queue is run.
        if (w != 0 && h != 0) this.handler.post(new ScrollButtonStarter(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (handleHeight == 0) resetHandle();
    }

    /**
     * Sets the delegate to receive input notifications.
     * @param delegate the delegate to receive input notifications.
     */
    public final void setDelegate(GestureCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float eventY = event.getY();
        final float parentHeight = this.getHeight();
        // Presses and moves only act when the pointer lies strictly inside both the view's height
        // and the handle's current span. A press outside the handle neither glows nor records
        // touchDownY.
        final boolean insideY = (0 < eventY) && (eventY < parentHeight);
        final boolean insideHandle = insideY && (handleTop < eventY) && (eventY < handleTop + handleHeight);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (insideHandle) {
                    this.dragHandle.setImageDrawable(this.getResources().getDrawable(R.drawable.mouse_scroll_drag_glow));
                    this.touchDownY = eventY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (insideHandle) {
                    final float middle = parentHeight / 2;
                    // The speed is the offset from the middle as a fraction of half the height,
                    // times 4. For a height of 200 the middle is 100, so eventY 150 gives 2 (down)
                    // and eventY 50 gives -2 (up).
                    this.setScrollSpeed((eventY - middle) / middle * 4);

                    // Keep the handle offset relative to where the press down happened.
                    float previousMiddle = getHeight() / 2f - this.touchDownY;
                    LinearLayout.LayoutParams layout =
                        new LinearLayout.LayoutParams(this.dragHandle.getLayoutParams());
                    // previousMiddle is the press point's offset from the centre, which keeps the
                    // handle under the finger at the same offset. With height 300, touchDownY 150
                    // and handleHeight 180, eventY 200 gives a top of 200 - 90 + 0 = 110, inside
                    // the clamp of 3 to 120.
                    this.handleTop = (int) Math.round(eventY - (this.handleHeight / 2d) + previousMiddle);
                    int inset = 3; // This is just to keep the marquee and bar slightly apart
                    final int handleMargin = (int) (parentHeight - this.handleHeight);
                    if (this.handleTop > handleMargin) this.handleTop = handleMargin;
                    if (this.handleTop < inset) this.handleTop = inset;
                    layout.topMargin = this.handleTop;
                    this.dragHandle.setLayoutParams(layout);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or cancel anywhere stops scrolling and recentres the handle with its
                // normal image.
                setScrollSpeed(0);
                this.resetHandle();
                break;
        }

        // Always consumes the event, so this view keeps receiving the move and up events of a
        // gesture.
        return true;
    }

    private void resetHandle() {
        layoutHandle();
        this.dragHandle.setImageDrawable(this.getResources().getDrawable(R.drawable.mouse_scroll_drag));
    }

    final void layoutHandle() {
        // Size the handle to 40dp plus a third of the view height, rounded to 10px, and centre it.
        LinearLayout.LayoutParams layout =
            new LinearLayout.LayoutParams(this.dragHandle.getLayoutParams());
        final Resources resources = this.getResources();
        final float widthDP = 40f;
        final float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                widthDP, resources.getDisplayMetrics());
        // The height is 40dp in pixels plus a third of the view height, rounded to the nearest 10
        // px. At density 2 with a 300 px view this gives 80 + 100 = 180, so handleTop is (300 -
        // 180) / 2 = 60.
        handleHeight = layout.height = (int) (Math.round((width + getHeight() / 3d) / 10) * 10);
        handleTop = (int) Math.round((getHeight() - handleHeight) / 2d);
        layout.topMargin = handleTop;
        dragHandle.setLayoutParams(layout);
    }

    private void setScrollSpeed(float speed) {
        // Only transitions act here. Zero to non-zero sends one scroll immediately and starts the
        // 40 ms repeat, and non-zero to zero cancels and purges the task. Between two non-zero
        // speeds only scrollSpeed and scrollMagnitude change.
        if (scrollSpeed == 0 && speed != 0) {
            repeatStep = -8;
            dispatchScroll(speed);
            // Repeat scroll input every 40ms while the handle is held
            scrollTask = new ScrollButtonTimerTask(this);
            if (timer == null) timer = new Timer();
            timer.scheduleAtFixedRate(scrollTask, 40L, 40L);
        } else if (scrollSpeed != 0 && speed == 0) {
            // Stop this task immediately and drop it
            scrollTask.cancel();
            timer.purge();
            scrollTask = null;
            repeatStep = 0;
        }
        scrollSpeed = speed;
        scrollMagnitude = Math.abs(scrollSpeed);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        // Stops any running task first. Timer.cancel then ends the timer thread, and because a
        // cancelled Timer cannot schedule again, the field is cleared so the next drag creates a
        // new one.
        setScrollSpeed(0);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    final void dispatchScroll(float speed) {
        // Button masks: 8 = scroll up, 16 = scroll down
        if (this.delegate != null) {
            // A negative speed (handle above the middle) maps to mask 8 and anything else to 16;
            // each call sends a complete press and release.
            final boolean up = speed < 0;
            this.delegate.onMouseButtonDown(up ? 8 : 16);
            this.delegate.onMouseButtonUp(up ? 8 : 16);
        }
    }
}
