package com.lantarex.viewer.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lantarex.viewer.android.ui.scroll.DesktopView;

/**
 * Manages whether the progress view or the desktop area is shown, and the animations between
 * them.
 */
public final class ConnectionProgressController {
    private static final String STATE_INITIAL_MESSAGE = "InitialMessage";
    private static final String STATE_RECONNECTING_MESSAGE = "ReconnectingMessage";
    private static final String STATE_DESKTOP_SHOWING = "DesktopShowing";
    private static final String STATE_ANIMATING_PROGRESS_TO_DESKTOP = "AnimatingProgressToDesktop";

    private String initialMessage;
    private String reconnectingMessage;
    private boolean desktopShowing = false;
    ProgressView progressView;
    private DesktopView desktopView;
    private View desktopContainer;
    private ViewPropertyAnimator fadeAnimator;
    private boolean animating = false;
    /** Set while the progress view is fading out to reveal the desktop */
    private boolean animatingToDesktop = false;

    private int animationDuration;

    /**
     * Constructs a new connection progress controller, using the specified views and other config
     * elements.
     *
     * @param progressView Progress view
     * @param desktopView Desktop view
     * @param containerView Container view, which is shown while the desktop is displayed and
     *   hidden otherwise
     * @param animationTime Animation time
     */
    public ConnectionProgressController(final ProgressView progressView,
            final DesktopView desktopView, final View containerView, final int animationTime) {
        this.desktopView = desktopView;
        this.desktopContainer = containerView;
        this.progressView = progressView;
        this.animationDuration = animationTime;
    }

    /**
     * Restores the progress view state from a saved bundle.
     *
     * @param savedInstanceState Saved instance state
     */
    public final void restoreState(final Bundle savedInstanceState) {
        initialMessage = savedInstanceState.getString(STATE_INITIAL_MESSAGE);
        reconnectingMessage = savedInstanceState.getString(STATE_RECONNECTING_MESSAGE);
        desktopShowing = savedInstanceState.getBoolean(STATE_DESKTOP_SHOWING);
        animatingToDesktop = savedInstanceState.getBoolean(STATE_ANIMATING_PROGRESS_TO_DESKTOP);
        // A pending reconnect message takes precedence over every other saved state, so a restore
        // mid-reconnect fades the progress view back in.
        if (reconnectingMessage != null) {
            showReconnecting(reconnectingMessage);
        } else if (desktopShowing || animatingToDesktop) {
            showDesktop();
        } else {
            progressView.setText(initialMessage);
            showProgress();
        }
    }

    /**
     * Saves the progress view state into a bundle.
     *
     * @param outState Save target
     */
    public final void saveState(final Bundle outState) {
        // Null messages are left out, so a restore reads them back as null.
        if (initialMessage != null) {
            outState.putString(STATE_INITIAL_MESSAGE, initialMessage);
        }
        if (reconnectingMessage != null) {
            outState.putString(STATE_RECONNECTING_MESSAGE, reconnectingMessage);
        }
        // Both flags are always written; restoreState reads a missing boolean as false.
        outState.putBoolean(STATE_ANIMATING_PROGRESS_TO_DESKTOP, animatingToDesktop);
        outState.putBoolean(STATE_DESKTOP_SHOWING, desktopShowing);
    }

    /** Determine whether the desktop area is shown */
    public final boolean isDesktopShowing() {
        return desktopShowing;
    }

    /**
     * Marks the desktop as not showing, starts the progress view and hides the container view.
     */
    public final void showProgress() {
        desktopShowing = false;
        animating = false;
        progressView.show();
        desktopContainer.setVisibility(View.GONE);
    }

    /**
     * Show the desktop area.
     */
    public final void showDesktop() {
        // Entering the desktop clears both messages, so a later save records no progress text.
        desktopShowing = true;
        reconnectingMessage = null;
        initialMessage = null;
        progressView.hide();
        // An empty string clears any reconnect text still shown from an earlier reconnect.
        progressView.setReconnectText("");
        // Grayscale is turned off here and back on in showReconnecting.
        desktopView.setGrayscale(false);
        desktopContainer.setVisibility(View.VISIBLE);
        animatingToDesktop = false;
    }

    /**
     * Sets the progress view message to indicate an ongoing operation.
     *
     * @param message Message text
     */
    public final void setMessage(final String message) {
        initialMessage = message;
        progressView.setText(initialMessage);
    }

    /**
     * Hide the progress view with an animation.
     *
     * @param callback Callback to receive notification when the animation has finished
     */
    public final void hideProgressAnimated(final ProgressCallback callback) {
        animatingToDesktop = true;
        desktopContainer.setVisibility(View.VISIBLE);
        // A second call while a fade is running cancels that fade and finishes the hide at once,
        // so the callback still fires.
        if (!animating) {
            animating = true;
            fadeAnimator = progressView.animate().alpha(0.0f).setDuration(animationDuration)
                    .setListener(new HideProgressListener(this, callback));
        } else {
            // Cancelling also triggers onAnimationEnd on the listener, so finishHideProgress can
            // run twice for one fade.
            fadeAnimator.cancel();
            finishHideProgress(callback);
        }
    }

    /**
     * Called when the progress view hide animation has finished.
     *
     * @param callback Callback to receive notification of animation completion
     */
    void finishHideProgress(final ProgressCallback callback) {
        animating = false;
        initialMessage = null;
        showDesktop();
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Show the progress view with an animation.
     *
     * @param callback Callback to receive notification when the animation has finished
     * @param animationTime Animation time
     */
    public final void showProgressAnimated(final ProgressCallback callback,
            final int animationTime) {
        // The view is made visible before the fade so that the alpha change can be seen.
        progressView.setVisibility(View.VISIBLE);
        // The animating flag is shared with the hide fade, so a show during a hide cancels it and
        // jumps to the shown state.
        if (!animating) {
            animating = true;
            fadeAnimator = progressView.animate().alpha(1.0f).setDuration(animationTime)
                    .setListener(new ShowProgressListener(this, callback));
        } else {
            fadeAnimator.cancel();
            finishShowProgress(callback);
        }
    }

    /**
     * Called when the progress view show animation has finished.
     *
     * @param callback Callback to receive notification of animation completion
     */
    final void finishShowProgress(final ProgressCallback callback) {
        showProgress();
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Shows the progress view with a message indicating an attempt to reconnect, fading the
     * progress view in.
     *
     * @param message Message text
     */
    public final void showReconnecting(final String message) {
        // This runs first because finishShowProgress, reached on the cancel path, clears
        // desktopShowing before the fields below are set.
        showProgressAnimated(null, animationDuration);
        reconnectingMessage = message;
        progressView.setReconnectText(reconnectingMessage);
        initialMessage = null;
        desktopView.setGrayscale(true);
        desktopShowing = false;
    }

    /**
     * Determines whether the progress view is visible.
     */
    public final boolean isProgressVisible() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels the current animation, if there is one.
     */
    public final void cancelAnimation() {
        // The listener is cleared after the cancel; the cancel still delivers its end callback
        // before the listener is removed.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.setListener(null);
        }
    }
}
