package com.lantarex.vncviewer.jni;

/**
 * Passed to createSession alongside the SessionCallback; getClipboard is the only method here that
 * returns a value.
 */
public interface SessionBindings$DesktopCallback
{
    void drawRegion(int x, int y, int width, int height);
    void framebufferUpdateEnd();
    void setCursor(Object cursor, int hotspotX, int hotspotY);
    void bell();
    void setClipboard(String text);
    String getClipboard();
    void setDesktopSize(int width, int height);
    void connSuccess();
}
