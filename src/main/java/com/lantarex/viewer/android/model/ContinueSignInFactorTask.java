/*
 * Runnable that submits one second-factor code, identified by factor type and id, for a session
 * that is waiting on a second factor.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings;

final class ContinueSignInFactorTask
implements
    Runnable
{
    final CloudSession session;
    final long type;
    final String id;
    final String code;

    ContinueSignInFactorTask(
        CloudSession session,
        long type,
        String id,
        String code )
    {
        this.session = session;
        this.type = type;
        this.id = id;
        this.code = code;
    }

    @Override
    public final void run()
    {
        // A second submission before the result arrives is ignored, because the status is no
        // longer SECOND_FACTOR_REQUIRED.
        if ( session.signInStatus == CloudSignInState.SECOND_FACTOR_REQUIRED )
        {
            // Set before the call, so the failure handling in CloudSession.signInFailed, which
            // checks for FACTOR_SUBMITTED, applies to this submission.
            session.signInStatus = CloudSignInState.FACTOR_SUBMITTED;
            SignInMgrBindings.continueSignInFactor(
              type, id, code );
        }
    }
}
