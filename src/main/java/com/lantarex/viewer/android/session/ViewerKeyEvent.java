package com.lantarex.viewer.android.session;

import com.lantarex.viewersdk.VNCViewer;

/**
 * An event to represent a key event.
 */
@SuppressWarnings("unused")
public class ViewerKeyEvent implements ViewerEvent {

    private boolean mDown;
    private int mKeySym;
    
    /**
     * Create a keyboard input event.
     *
     * @param down True if this is a key-down event; false if this is a key-up event.
     * @param keySym X keysym to send.
     */
    public ViewerKeyEvent(boolean down, int keySym) {
        // down is true for press and false for release.
        mDown = down;
        mKeySym = keySym;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run(VNCViewer viewer) {
        viewer.sendKeyEvent(mDown, mKeySym);
        try {
            // The 5 ms pause after each key delays every later queued event, spacing out key
            // events sent to the viewer.
            Thread.sleep(5, 0);
        } catch (InterruptedException e) {}
    }
}
