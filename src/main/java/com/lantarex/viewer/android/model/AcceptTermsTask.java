/*
 * Runnable that accepts changed sign-in terms for a CloudSession and records that acceptance in
 * its signInStatus.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings;

final class AcceptTermsTask
implements
    Runnable
{
    final CloudSession session;

    AcceptTermsTask( CloudSession session )
    {
        this.session = session;
    }

    @Override
    public final void run()
    {
        // A repeated or stale run does nothing unless the terms are still pending.
        if ( session.signInStatus == CloudSignInState.TERMS_REQUIRED )
        {
            SignInMgrBindings.acceptSignInTerms();
            session.signInStatus = CloudSignInState.TERMS_ACCEPTED;
        }
    }
}
