/*
 * A toolbar overlay that fades in and out over content, can be pinned so it stays visible, and
 * hides itself after a delay. Callers show or hide it through fadeTo, which starts an AnimationSet
 * and records the new target alpha and the shown flag. scheduleAutoHide posts a delayed
 * AutoHideTask on its own queue, and cancelAutoHide clears that queue and fades the toolbar out
 * unless it is pinned. applyState pushes visibility and enabled state down to each child of the
 * attached ToolbarMenu, so setMenu must be called before the first fadeTo that shows the toolbar.
 */
package com.lantarex.viewer.android.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import androidx.core.app.g_2;

import com.lantarex.viewer.android.R;

import scheduling.DelayedTaskQueue;

import device.DeviceUtils;

public class FullscreenToolbar extends LinearLayout {
    protected DelayedTaskQueue handler;
    protected long fadeDuration;
    protected long mediumDuration;
    protected ToolbarMenu menu;
    /**
     * True from scheduleAutoHide until cancelAutoHide runs, which stops a second timer being
     * posted while one is pending.
     */
    protected boolean scheduled = false;
    /**
     * The alpha last asked for; setDimmed also writes it, so fadeTo compares against the dimmed
     * value as well.
     */
    protected float targetAlpha = 0.0f;
    private g_2 host;
    private boolean pinned = false;
    private int[] pinnedStateSet = {R.attr.state_pinned};
    private int[] unpinnedStateSet = {R.attr.state_unpinned};
    private AnimationSet animationSet;

    protected boolean shown = false;
    /**
     * Set when an animation starts and checked by fadeTo, which refuses new fades while it is
     * true; updatePinned clears it directly when pinning.
     */
    protected boolean animating = false;

    public FullscreenToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public FullscreenToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        initialize();
    }

    static g_2 getHost(FullscreenToolbar toolbar) {
        return toolbar.host;
    }

    protected final void initialize() {
        handler = new DelayedTaskQueue(5);
        fadeDuration = getResources().getInteger(R.integer.fade_duration);
        mediumDuration = getResources().getInteger(R.integer.default_duration_medium_short);
    }

    // 0: visible but disabled, 1: visible and enabled, 2: hidden
    protected final void applyState(int state) {
        final int visibility;
        final boolean enabled;
        switch (state) {
            case 0:
                visibility = View.VISIBLE;
                enabled = false;
                break;
            case 1:
                visibility = View.VISIBLE;
                enabled = true;
                break;
            case 2:
                visibility = View.GONE;
                enabled = false;
                break;
            default:
                throw new IllegalStateException();
        }

        int count = menu.getChildCount();

        for (int i = 0; i < count; ++i) {
            View view = menu.getChildAt(i);

            view.setVisibility(visibility);
            // In restricted mode only the first and last children are enabled, whatever the state;
            // with 4 children, indexes 0 and 3 are enabled and 1 and 2 are not. Visibility still
            // follows the state.
            if (DeviceUtils.isRestricted(getContext())) {
                view.setEnabled(i == 0 || i == count - 1);
            } else {
                view.setEnabled(enabled);
            }
        }

        // The menu container gets the same visibility and enabled flag as the children, without
        // the restricted-mode exception.
        menu.setVisibility(visibility);
        menu.setEnabled(enabled);
    }

    public final synchronized void fadeTo(float alpha, boolean animated) {
        final boolean show = (alpha > 0.0f);

        // A fade is skipped only when both the alpha and the shown flag are unchanged. After
        // setDimmed(true), targetAlpha is 0.4, so fadeTo(1.0f, ...) still runs even if the toolbar
        // is already shown.
        if (this.targetAlpha != alpha || show != shown) {
            // A new fade is dropped, not queued, while another is in progress.
            if (animating) {
                return;
            }

            // The view is made visible and its menu items enabled before the fade-in, so they are
            // visible during the animation; hiding is left to the animation path.
            if (show) {
                setVisibility(View.VISIBLE);
                applyState(1);
            }

            animationSet = new AnimationSet(true);

            // Without animation the set stays empty but is still started with the listener
            // attached, so both paths go through the same listener.
            if (animated) {
                animationSet.addAnimation(new ToolbarFadeAnimation(this, show ? 0.0f : 1.0f, show ? 1.0f : 0.0f, show));
            }

            animationSet.setDuration(mediumDuration);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new ToolbarAnimationListener(this, show));

            // The flags are updated as soon as the animation starts, not when it ends, so a
            // repeated call with the same alpha is ignored at once.
            animating = true;
            startAnimation(animationSet);
            shown = show;
            targetAlpha = alpha;
        }
    }

    public final void setDimmed(boolean dimmed) {
        // Dimming sets alpha straight away with no animation: 0.4 when dimmed, 1.0 otherwise.
        targetAlpha = dimmed ? 0.4f : 1.0f;

        if (getAlpha() != targetAlpha) {
            setAlpha(targetAlpha);
        }
    }

    public final synchronized void cancelAutoHide() {
        // This does nothing unless a hide is pending; otherwise it drops the pending task and
        // fades out at once, except when pinned.
        if (scheduled) {
            scheduled = false;
            handler.cancelAll();

            if (!pinned) {
                fadeTo(0, true);
            }
        }
    }

    public final void setPinnedFlag(boolean pinned) {
        this.pinned = pinned;
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final boolean isPinned() {
        return pinned;
    }

    public final void scheduleAutoHide() {
        if (!scheduled) {
            scheduled = true;
            handler.cancelAll();
            // The hide delay is ten fade durations; if fade_duration were 300 ms, the toolbar
            // would hide after 3000 ms.
            handler.postDelayed(new AutoHideTask(this), fadeDuration * 10);
        }
    }

    public final void setHost(g_2 host) {
        this.host = host;
    }

    public final void updatePinned(boolean pinned) {
        if (this.pinned != pinned) {
            this.pinned = pinned;

            // Unpinning only arms the auto-hide timer and does not fade anything.
            if (!pinned) {
                scheduleAutoHide();
            } else if (animating || !shown) {
                animating = false;
                clearAnimation();

                // The listener is detached before cancelling, so callbacks from the abandoned set
                // are not sent to the old listener.
                if (animationSet != null) {
                    animationSet.setAnimationListener(null);
                    animationSet.cancel();
                    animationSet.reset();
                }

                // The fade and the scheduling run under the monitor that guards fadeTo and
                // cancelAutoHide.
                synchronized (this) {
                    fadeTo(1.0f, true);
                    scheduleAutoHide();
                }
            } else {
                // Here the toolbar is already shown and idle, so the fade is not animated.
                synchronized (this) {
                    fadeTo(1.0f, false);
                    scheduleAutoHide();
                }
            }
        }

        // This runs even when the pinned flag did not change, so the drawable state always matches
        // the pinned flag.
        refreshDrawableState();
    }

    public final void setMenu(ToolbarMenu menu) {
        this.menu = menu;
    }

    @Override
    protected final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the single pinned or unpinned attribute merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        // The superclass constructor calls this before field initializers run, so the state sets
        // may still be null here.
        if (pinned) {
            mergeDrawableStates(drawableState, pinnedStateSet != null ? pinnedStateSet : new int[] {R.attr.state_pinned});
        } else {
            mergeDrawableStates(drawableState, unpinnedStateSet != null ? unpinnedStateSet : new int[] {R.attr.state_unpinned});
        }

        return drawableState;
    }
}
