/*
 * Runnable posted to the main looper by CloudSession.dispatch that delivers one event.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

import java.util.Iterator;

final class NotifySignInUiTask
implements
    Runnable
{
    final CloudSession session;
    final CloudSessionEvent event;

    NotifySignInUiTask( CloudSession session, CloudSessionEvent event )
    {
        this.session = session;
        this.event = event;
    }

    @Override
    public final void run()
    {
        // apply runs once, before any listener is notified, so listeners read session fields that
        // this event has already updated.
        event.apply();

        // Listeners are visited in HashSet order, which is unspecified.
        Iterator it = session.uiListeners.iterator();
        while ( it.hasNext() )
        {
            SignInUi listener = (SignInUi) it.next();
            event.dispatch( listener );
        }
    }
}
