/*
 * Runnable that signs out through the bindings and resets the session's signInStatus to IDLE.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings;

final class SignOutTask
implements
    Runnable
{
    final CloudSession session;
    final boolean keepLocalData;

    SignOutTask( CloudSession session, boolean resetTextFields )
    {
        super();
        this.session = session;
        this.keepLocalData = resetTextFields;
    }

    @Override
    public final void run()
    {
        // Runs whatever the current status is; the flag from CloudSession.signOut is passed to the
        // bindings unchanged.
        SignInMgrBindings.signOut( keepLocalData );
        session.signInStatus = CloudSignInState.IDLE;
    }
}
