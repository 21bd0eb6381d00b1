/*
 * Registers a StatusNotifier with native code, so it can receive status text for a given session.
 */
package com.lantarex.vncviewer.jni;

public final class StatusNotificationBindings
{
    private StatusNotificationBindings()
    {
    }

    public static native void setStatusNotifier(StatusNotifier sn);

    public interface StatusNotifier
    {
        void update(SessionBindings.Session sptr, String text);
    }
}
