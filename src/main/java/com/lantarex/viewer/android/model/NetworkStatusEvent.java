/*
 * Event that tells each attached SignInUi that the network status changed.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

final class NetworkStatusEvent extends CloudSessionEvent
{
    final CloudSession session;

    NetworkStatusEvent( CloudSession session )
    {
        super( session );
        this.session = session;
    }

    @Override
    public final void dispatch( SignInUi listener )
    {
        // Reset in dispatch rather than apply, so it runs once per listener and not at all when no
        // listener is attached.
        session.pendingOperation = CloudSignInState.IDLE;
        listener.signInNetworkStatusChanged();
    }
}
