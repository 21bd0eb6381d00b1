package com.lantarex.vncviewer.jni;

public final class StatusNotificationBindings
{
    private StatusNotificationBindings()
    {
    }

    /**
     * Hands native code the notifier that receives per-session status text.
     */
    public static native void setStatusNotifier(StatusNotificationBindings$StatusNotifier sn);

}
