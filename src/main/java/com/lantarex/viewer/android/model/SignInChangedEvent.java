/*
 * Event that copies a new sign-in state, account email and name, and re-authentication reason into
 * the session, then reports the state to each attached SignInUi.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

final class SignInChangedEvent extends CloudSessionEvent
{
    final CloudSession session;
    final int state;
    final String email;
    final String name;
    final int reauthReason;

    SignInChangedEvent(
        CloudSession session,
        int state,
        String email,
        String name,
        int reauthReason )
    {
        super( session );
        this.session = session;
        this.state = state;
        this.email = email;
        this.name = name;
        this.reauthReason = reauthReason;
    }

    @Override
    public final void apply()
    {
        // The values are the snapshot taken when the callback fired, so email and name are null
        // for NOT_SIGNED_IN.
        session.pendingOperation = CloudSignInState.IDLE;
        session.signInState = state;
        session.accountEmail = email;
        session.accountName = name;
        session.reauthReason = reauthReason;
    }

    @Override
    public final void dispatch( SignInUi listener )
    {
        // Listeners get only the state; the other values are available through the session
        // getters.
        listener.signInChanged( state );
    }
}
