package com.lantarex.vncviewer.jni;

public interface SessionBindings$SessionCallback
{
    /**
     * Receives the closed Session itself, so one callback can serve several sessions.
     */
    void sessionClosed(SessionBindings$Session session);
}
