package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

/**
 * Base class for a delayed sign-in callback. Subclasses keep the callback
 * results, apply them to the session and dispatch them on the GUI thread.
 */
class CloudSessionEvent
{
    final CloudSession session;

    CloudSessionEvent( CloudSession session )
    {
        this.session = session;
    }

    /**
     * Runs once before dispatch; the default changes nothing.
     */
    void apply()
    {}

    /**
     * Runs once per listener; the default notifies nobody.
     */
    void dispatch( SignInUi listener )
    {}
}
