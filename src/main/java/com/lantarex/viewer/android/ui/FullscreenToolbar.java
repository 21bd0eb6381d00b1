/*
 * Shows and hides a toolbar by sliding it in and out with view animations while recording a target
 * alpha, with an auto-hide timer. setVisible picks the target from the state (1.0 normal, 0.4
 * pinned), starts animateToAlpha and arms the timer through scheduleHide. hide, when a hide is
 * pending, cancels the timer and runs the slide-out unless keepVisible is set. The alpha,
 * visibleState and animating fields are shared by animateToAlpha, setPinned, setDimmed and
 * updateKeepVisible. While animating is set, no new animation can start.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.DelayedRunner;

public class FullscreenToolbar extends LinearLayout
{
    protected ToolbarMenu menu;
    ToolbarHideCallback listener;

    /**
     * True between scheduleHide and hide; while set, further scheduleHide calls do not restart the
     * timer, and hide acts only when it is set.
     */
    protected boolean hideScheduled = false;
    /**
     * Last target alpha: 0 hidden, 0.4 pinned or dimmed, 1.0 fully shown. animateToAlpha compares
     * against it to skip repeats, and setPinned treats any value above 0 as showing.
     */
    protected float alpha = 0.0f;
    protected DelayedRunner hideTimer;
    private boolean keepVisible = false;

    /**
     * Direction of the last started animation: true when it was a show.
     */
    protected boolean visibleState = false;
    protected boolean pinned = false;
    /**
     * Set when an animation starts; while true, animateToAlpha returns at once.
     */
    protected boolean animating = false;
    private AnimationSet animationSet;

    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_PINNED = 1;

    protected int state = STATE_NORMAL;

    /**
     * Delay before a scheduled hide, from the fade_duration resource; mediumDuration is the length
     * of each slide animation.
     */
    protected long fadeDuration;
    protected long mediumDuration;

    public FullscreenToolbar(Context context)
    {
        super(context);
        initViews();
    }
    public FullscreenToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }
    public FullscreenToolbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        initViews();
    }

    public final void setListener(ToolbarHideCallback listener)
    {
        this.listener = listener;
    }
    protected void initViews()
    {
        hideTimer = new DelayedRunner();
        fadeDuration = getResources().getInteger(R.integer.fade_duration);
        mediumDuration = getResources().getInteger(R.integer.default_duration_medium_short);
    }

    public final void setMenu(ToolbarMenu menu)
    {
        this.menu = menu;
    }

    /**
     * A slide of false still starts the animation set, only without a translation, so
     * visibleState, alpha and animating are updated the same way.
     */
    public synchronized void setVisible(boolean slide)
    {
        switch (this.state) {
          case STATE_NORMAL:
              animateToAlpha(1.0f, slide);
              break;
          case STATE_PINNED:
              animateToAlpha(0.4f, slide);
              break;
        }

        scheduleHide();
    }

    public final synchronized void hide()
    {
        // Only a pending hide is acted on, so a second hide, or one before any scheduleHide, does
        // nothing.
        if (hideScheduled)
        {
            hideScheduled = false;
            hideTimer.cancel();
            // With keepVisible set, the pending hide is dropped without animating and the bar
            // stays shown.
            if (!keepVisible)
                animateToAlpha(0.0f, true);
        }
    }

    public void scheduleHide()
    {
        if (!hideScheduled)
        {
            // Any earlier timer is cancelled before posting, so only one ToolbarHideRunnable is
            // pending.
            hideScheduled = true;
            hideTimer.cancel();
            hideTimer.postDelayed(new ToolbarHideRunnable(this), fadeDuration);
        }
    }

    private synchronized void setState(int state)
    {
        this.state = state;
        // Re-applies visibility for the new state without sliding, which also arms the hide timer.
        setVisible(false);
    }

    public void setPinned(boolean pinned)
    {
        this.pinned = pinned;
        // The state only changes while the bar is shown or dimmed; with alpha 0 the pinned flag is
        // just stored. E.g. shown at 1.0 and pinned becomes true: state goes to PINNED and the
        // target drops to 0.4.
        if (alpha > 0.0f)
        {
            if (state == STATE_NORMAL && pinned)
                setState(STATE_PINNED);
            else if (state == STATE_PINNED && !pinned)
                setState(STATE_NORMAL);
        }
    }

    public synchronized void animateToAlpha(float alpha, boolean slide)
    {
        final boolean desired = alpha > 0.0f;

        // Returns when nothing changes, e.g. 1.0 requested while already visible at 1.0, or while
        // an earlier animation is still marked as running.
        if ((this.alpha == alpha && desired == visibleState) || animating)
            return;

        if (desired)
        {
            // Showing makes the view and its menu items visible before the slide starts, so the
            // slide-in can be seen.
            setVisibility(View.VISIBLE);
            setChildrenVisibility(1);
        }

        animationSet = new AnimationSet(true);

        if (slide)
        {
            // With slide set, the bar slides by its own layout height: down into place when
            // shown, up out of view when hidden.
            float height = getResources().getDimension(R.dimen.toolbar_layout_height);
            if (desired)
            {
                animationSet.addAnimation(new TranslateAnimation(0.0f, 0.0f, -height, 0.0f));
            }
            else
            {
                animationSet.addAnimation(new TranslateAnimation(0.0f, 0.0f, 0.0f, -height));
            }
        }

        animationSet.setDuration(mediumDuration);
        // Fill-after keeps the end position once the animation stops, so a slid-out bar stays
        // above its place.
        animationSet.setFillAfter(true);
        ToolbarAnimationListener listener = new ToolbarAnimationListener(this, desired);
        animationSet.setAnimationListener(listener);

        // Until animating is cleared again, every later animateToAlpha call returns at once;
        // updateKeepVisible clears it when it stops the set.
        animating = true;

        startAnimation(animationSet);
        visibleState = desired;
        this.alpha = alpha;
    }

    // 0 hides the menu items, 1 shows them.
    protected final void setChildrenVisibility(int visibility)
    {
        int v = 0;
        switch (visibility)
        {
            case 0:
				v = View.GONE;
			    break;
			case 1:
				v = View.VISIBLE;
				break;
			default:
				throw new IllegalStateException();
        }

        // Expects a ViewGroup with id fullscreen_toolbar_menu inside this toolbar; each child and
        // the group itself get the same visibility.
        ViewGroup toolbarMenu = (ViewGroup)findViewById(R.id.fullscreen_toolbar_menu);
        final int count = toolbarMenu.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = toolbarMenu.getChildAt(i);
            child.setVisibility(v);
        }
        toolbarMenu.setVisibility(v);
    }

    public final void setKeepVisible(boolean keepVisible)
    {
        this.keepVisible = keepVisible;
    }
    public final void updateKeepVisible(boolean keepVisible)
    {
        if (this.keepVisible != keepVisible)
        {
            this.keepVisible = keepVisible;

            // Only a real change acts. Turning keepVisible off arms the hide timer. Turning it on
            // while the bar is shown and idle re-applies the state's target without sliding, which
            // returns early when that target is unchanged.
            if (!this.keepVisible)
                scheduleHide();
            else if (animating || !visibleState)
            {
                // A running or hidden bar is forced to slide in. animating must be cleared because
                // animateToAlpha returns early while it is set, and the old set is stopped before
                // setVisible(true) starts a new one.
                animating = false;
                clearAnimation();
                if (animationSet != null)
                {
                    animationSet.setAnimationListener(null);
                    animationSet.cancel();
                    animationSet.reset();
                }
                setVisible(true);
            }
            else
                setVisible(false);
        }
    }

    public final void setDimmed(boolean dim)
    {
        // Sets both the recorded target and the view's real alpha, so a later animateToAlpha to
        // the same value and visibility returns early.
        this.alpha = dim ? 0.4f : 1.0f;
        if (getAlpha() != this.alpha)
            setAlpha(this.alpha);
    }

    public final boolean isKeepVisible()
    {
        return keepVisible;
    }
}
