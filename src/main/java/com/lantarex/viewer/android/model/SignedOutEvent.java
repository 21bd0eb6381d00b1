/*
 * Event that clears the pending operation and reports a sign-out to each attached SignInUi.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

final class SignedOutEvent extends CloudSessionEvent
{
    final CloudSession session;
    final boolean keepLocalData;

    SignedOutEvent(
        CloudSession session,
        boolean resetTextFields )
    {
        super( session );
        this.session = session;
        // Holds the forced flag from signInSignedOut under the name keepLocalData and hands it to
        // listeners unchanged.
        this.keepLocalData = resetTextFields;
    }

    @Override
    final void apply()
    {
        session.pendingOperation = CloudSignInState.IDLE;
    }

    @Override
    public final void dispatch( SignInUi listener )
    {
        listener.signInSignedOut( keepLocalData );
    }
}
