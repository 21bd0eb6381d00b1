/*
 * Event that stores a timeout message as the session's error and tells each attached SignInUi that
 * the sign-in timed out.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.R;
import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

final class TimedOutEvent extends CloudSessionEvent
{
    final CloudSession session;

    TimedOutEvent( CloudSession session )
    {
        super( session );
        this.session = session;
    }

    @Override
    final void apply()
    {
        // Resolved from resources when the event is applied on the main looper, replacing any
        // earlier errorMessage.
        session.errorMessage = session.context.getResources().
                getString( R.string.dialog_cloud_authentication_timed_out );
        session.pendingOperation = CloudSignInState.IDLE;
    }

    @Override
    public final void dispatch( SignInUi listener )
    {
        listener.signInTimedOut();
    }
}
