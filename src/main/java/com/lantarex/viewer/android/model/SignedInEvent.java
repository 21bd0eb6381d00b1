/*
 * Event that clears the session's pending operation and tells each attached SignInUi that the
 * account signed in.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

final class SignedInEvent extends CloudSessionEvent
{
    final CloudSession session;

    SignedInEvent( CloudSession session )
    {
        super( session );
        this.session = session;
    }

    @Override
    final void apply()
    {
        session.pendingOperation = CloudSignInState.IDLE;
    }

    @Override
    public final void dispatch( SignInUi listener )
    {
        listener.signInSignedIn();
    }
}
