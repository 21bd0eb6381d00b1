package com.lantarex.viewer.android.session;

import com.lantarex.viewersdk.VNCViewer;

/**
 * This is an event that performs no action and should be used simply
 * to introduce a delay in the event queue.
 */
@SuppressWarnings("unused")
public class ViewerNullEvent implements ViewerEvent {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run(VNCViewer viewer) {
        // Explicitly do nothing.
    }
}
