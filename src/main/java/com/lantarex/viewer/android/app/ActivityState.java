package com.lantarex.viewer.android.app;

/**
 * Connection states of the desktop activity. DesktopActivity keeps one in activityState and hands
 * it on to the fullscreen modes, which set up their UI only once it is CONNECTED.
 */
public final class ActivityState {
    public static final int NOT_CONNECTED = 0;
    public static final int CONNECTED = 1;
    public static final int RECONNECTING = 2;
    public static final int CLOSED = 3;
    public static final int SERVICE_LOST = 4;
}
