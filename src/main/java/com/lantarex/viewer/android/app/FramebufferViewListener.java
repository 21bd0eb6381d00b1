package com.lantarex.viewer.android.app;

/**
 * Callbacks from the service about the cursor, the connection, the desktop, size, dirty regions,
 * framebuffer updates, the first frame and the session's end.
 */
public interface FramebufferViewListener {
    public void onCursorChanged();

    public void onSessionConnected();

    public void onDesktopReady();

    public void onSessionAttached();

    public void onFramebufferUpdated();

    public void onSizeChanged(int width, int height);

    public void onDirtyRegion(int x, int y, int width, int height);

    public void onSessionEnded();

    public void onFirstFrame();
}
