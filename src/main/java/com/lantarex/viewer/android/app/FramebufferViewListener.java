package com.lantarex.viewer.android.app;

/**
 * Callbacks from the framebuffer view about focus, touch, scale, size, dirty regions and session
 * start and stop.
 */
public interface FramebufferViewListener {
    public void onFocusGained();

    public void onHide();

    public void onTouchDown();

    public void onScaleChanged();

    public void onSettingsChanged();

    public void onSizeChanged(int width, int height);

    public void onDirtyRegion(int x, int y, int width, int height);

    public void onStartSession();

    public void onStopSession();
}
