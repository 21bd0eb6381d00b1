package com.lantarex.viewer.android.session;

import com.lantarex.viewersdk.VNCViewer;

/**
 * An event to change the enabled state of viewer display updates.
 */
@SuppressWarnings("unused")
public class ViewerEnableDisplayUpdatesEvent implements ViewerEvent {
    
    /** Whether the updates are to be enabled or not. */
    private boolean mEnable;
    
    /**
     * Create an enable display updates event.
     *
     * @param enable True if the viewer framebuffer updates are to be enabled; false otherwise.
     */
    public ViewerEnableDisplayUpdatesEvent(boolean enable) {
        mEnable = enable;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run(VNCViewer viewer) {
        // Runs on the dispatcher thread, in order with the other queued viewer events.
        viewer.enableDisplayUpdates(mEnable);
    }
}
