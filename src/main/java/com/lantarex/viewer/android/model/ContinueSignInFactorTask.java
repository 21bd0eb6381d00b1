package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings;

final class ContinueSignInFactorTask
implements
    Runnable
{
    final CloudSession session;
    final long factorId;
    final String factorCode;
    final String factorExtra;

    ContinueSignInFactorTask(
        CloudSession session,
        long factorId,
        String factorCode,
        String factorExtra )
    {
        this.session = session;
        this.factorId = factorId;
        this.factorCode = factorCode;
        this.factorExtra = factorExtra;
    }

    @Override
    public final void run()
    {
        // Status changes before the call, so a failure reported during it sees FACTOR_SUBMITTED.
        if ( session.signInStatus == CloudSignInState.SECOND_FACTOR_REQUIRED )
        {
            session.signInStatus = CloudSignInState.FACTOR_SUBMITTED;
            SignInMgrBindings.continueSignInFactor(
              factorId, factorCode, factorExtra );
        }
    }
}
