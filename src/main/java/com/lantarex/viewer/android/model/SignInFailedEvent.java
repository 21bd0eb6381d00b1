/*
 * Event that records a sign-in failure in the session and forwards it to each attached SignInUi.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

final class SignInFailedEvent extends CloudSessionEvent
{
    final CloudSession session;
    final String message;
    final boolean retryable;
    final boolean terminal;
    final int state;

    SignInFailedEvent(
        CloudSession session,
        String message,
        boolean retryable,
        boolean terminal,
        int state )
    {
        super( session );
        this.session = session;
        this.message = message;
        this.retryable = retryable;
        this.terminal = terminal;
        this.state = state;
    }

    @Override
    final void apply()
    {
        session.errorMessage = message;
        session.failureRecoverable = retryable;
        session.failureTerminal = terminal;
        // state is the status chosen in CloudSession.signInFailed: SECOND_FACTOR_REQUIRED after a
        // rejected code without tryAgain, and IDLE otherwise.
        session.pendingOperation = state;
    }

    @Override
    public final void dispatch( SignInUi listener )
    {
        // Listeners receive the three values in the same order as the signInFailed callback.
        listener.signInFailed( message, retryable, terminal );
    }
}
