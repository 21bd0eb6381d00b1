package com.lantarex.viewer.android.session;

import com.lantarex.viewersdk.VNCViewer;

/**
 * ViewerEvent is a small runnable class that is used to represent instances
 * where viewer invocations must be performed one after the other.
 * <p>
 * Certain operations when called on the viewer will either block momentarily
 * or for extended periods of time. Too many messages posted to the viewer
 * while it is in this state will likely confuse the viewer implementation.
 * </p>
 * <p>
 * Implementing instances of ViewerEvent are then to be queued and processed
 * one after the other. The ViewerEvent wraps existing calls into a nice
 * common interface.
 * </p>
 */
public interface ViewerEvent {
    
    /**
     * Run the command on the viewer.
     *
     * @param viewer The instance of the viewer to call.
     */
    void run(VNCViewer viewer);
}
