package com.lantarex.vncviewer.jni;

public interface StatusNotificationBindings$StatusNotifier
{
    /**
     * The session is passed with the text, so one notifier can serve several sessions.
     */
    void update(SessionBindings$Session sptr, String text);
}
