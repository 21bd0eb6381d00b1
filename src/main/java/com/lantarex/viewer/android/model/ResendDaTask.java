/*
 * Runnable that calls continueSignInResendDa for a session.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings;

final class ResendDaTask
implements
    Runnable
{
    final CloudSession session;

    ResendDaTask( CloudSession session )
    {
        this.session = session;
    }

    @Override
    public final void run()
    {
        // Ignored unless a factor submission is pending; signInStatus is left unchanged either
        // way.
        if ( session.signInStatus == CloudSignInState.FACTOR_SUBMITTED )
            SignInMgrBindings.continueSignInResendDa();
    }
}
