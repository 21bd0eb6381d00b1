package com.lantarex.viewer.android.session;

import com.lantarex.viewersdk.VNCViewer;

/**
 * An event to represent a pointer event.
 */
@SuppressWarnings("unused")
public class ViewerPointerEvent implements ViewerEvent {
    
    private int mButtonMask;
    
    private int mX;
    
    private int mY;
    
    /**
     * Create a pointer input event.
     *
     * @param buttonMask Button state mask.
     * @param x X position to send.
     * @param y Y position to send.
     */
    public ViewerPointerEvent(int buttonMask, int x, int y) {
        mButtonMask = buttonMask;
        mX = x;
        // x and y are passed unchanged with the button mask.
        mY = y;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run(VNCViewer viewer) {
        // Sends the button state together with the position in one call.
        viewer.sendPointerEvent(mButtonMask, mX, mY);
    }
}
