/*
 * Runnable that cancels a sign-in still in progress and returns the session to IDLE.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings;

final class CancelSignInTask
implements
    Runnable
{
    final CloudSession session;

    CancelSignInTask( CloudSession session )
    {
        this.session = session;
    }

    @Override
    public final void run()
    {
        // When no sign-in is running, signInStatus is left as it is.
        if ( SignInMgrBindings.isSigningIn() )
        {
            SignInMgrBindings.cancelSignIn();
            session.signInStatus = CloudSignInState.IDLE;
        }
    }
}
