/*
 * Runnable, queued once when the CloudSession singleton is first created, that reports whether the
 * app started already signed in as an auto sign-in analytics event.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

import java.util.HashMap;
import java.util.Map;

final class AutoSignInAnalyticsTask
implements
    Runnable
{
    final CloudSession session;

    AutoSignInAnalyticsTask( CloudSession session )
    {
        this.session = session;
    }

    @Override
    public final void run()
    {
        // Only SIGNED_IN counts as true; every other state, including re-authentication, is logged
        // as false.
        int state = SignInMgrBindings.isSignedIn();
        Map<String, String> event = new HashMap<String, String>();
        event.put(
          session.context.getString( R.string.PARAM_AUTO_SIGNIN ),
          state == SignInMgrBindings.SIGNED_IN ?
            session.context.getString( R.string.VALUE_TRUE ) :
            session.context.getString( R.string.VALUE_FALSE ) );
        Analytics.logEventWithParams(
          R.string.EVENT_CLOUD_AUTO_SIGNIN, event, session.context );
    }
}
