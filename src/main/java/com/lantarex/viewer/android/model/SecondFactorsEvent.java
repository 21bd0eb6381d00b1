/*
 * Event that carries a SecondFactorRequest to each attached SignInUi after the session enters the
 * second-factor step.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SecondFactorRequest;
import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

final class SecondFactorsEvent extends CloudSessionEvent
{
    final CloudSession session;
    final SecondFactorRequest request;

    SecondFactorsEvent(
        CloudSession session,
        SecondFactorRequest request )
    {
        super( session );
        this.session = session;
        this.request = request;
    }

    @Override
    final void apply()
    {
        // Applied once before any listener runs, so listeners already see SECOND_FACTOR_REQUIRED
        // as the pending operation.
        session.pendingOperation = CloudSignInState.SECOND_FACTOR_REQUIRED;
    }

    @Override
    public final void dispatch( SignInUi uiListener )
    {
        uiListener.signInSecondFactorsRequired( request );
    }
}
