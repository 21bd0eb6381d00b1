package com.lantarex.viewer.android.ui;

import android.net.Uri;
import android.view.View;

/**
 * Callback for transition events.
 */
public interface TransitionCallback {
    /**
     * Called when the view holder for the target that has been elected
     * to resume full screen mode is now ready.
     *
     * @param source the target of the full screen transition.
     */
    void onSourceReady(ConnectionViewHolder source);

    /**
     * Called when we have completed the transition to full screen.
     *
     * @param uri the URI of the full-screen identity.
     */
    void onTransitionComplete(Uri uri);

    /**
     * Called to obtain the view which is faded in and out during the
     * transition.
     *
     * @return The overlay container view.
     */
    View getOverlayView();
}
