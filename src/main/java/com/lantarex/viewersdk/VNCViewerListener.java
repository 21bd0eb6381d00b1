package com.lantarex.viewersdk;

import android.graphics.Rect;

/**
 * Interface for listening to events in the VNC Viewer.
 */
public interface VNCViewerListener {

    public void serverInit(int width, int height, String name, VNCPixelFormat pixelFormat);

    public void desktopResize(int width, int height);

    public void frameBufferUpdateStart();

    public void frameBufferUpdateEndEx(Rect[] invalidatedRectangles);

    public int error(int code);

    public void log(String level, int x, String msg);
    
    public void performanceResult(String results);

    public void cursorUpdate(VNCCursor cursor);

    public void credentials(boolean requireUsername, boolean requirePassword);
    
    public void sessionProgress(int value);
    
    public void serverCutText(String text);
    
    /**
     * Invoked when the viewer requires a confirmation of the server identity.
     * Respond to this event by calling verifyServerIdentityResult.
     */
    public void verifyServerIdentity();
    
    /**
     * Confirms the user-entered password is acceptable to be used for
     * authentication.
     */
    public void validatePassword(String password);
}
