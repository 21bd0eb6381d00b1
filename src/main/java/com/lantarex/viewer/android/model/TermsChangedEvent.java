/*
 * Event that sets TERMS_REQUIRED as the pending operation and tells each attached SignInUi that
 * the terms changed.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

final class TermsChangedEvent extends CloudSessionEvent
{
    final CloudSession session;

    TermsChangedEvent( CloudSession session )
    {
        super( session );
        this.session = session;
    }

    @Override
    final void apply()
    {
        // Set in apply, so every listener already sees TERMS_REQUIRED when it is called.
        session.pendingOperation = CloudSignInState.TERMS_REQUIRED;
    }

    @Override
    public final void dispatch( SignInUi listener )
    {
        listener.signInTermsChanged();
    }
}
