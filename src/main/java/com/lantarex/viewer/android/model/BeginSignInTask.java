/*
 * Runnable that starts a sign-in with the given credentials and marks the session as signing in.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings;

final class BeginSignInTask
implements
    Runnable
{
    final CloudSession session;
    final String username;
    final String password;

    BeginSignInTask( CloudSession session, String username, String password )
    {
        this.session = session;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run()
    {
        SignInMgrBindings.beginSignIn( username, password );
        // Set after the call returns; the later CloudSession callbacks overwrite it with their own
        // state.
        session.signInStatus = CloudSignInState.SIGNING_IN;
    }
}
