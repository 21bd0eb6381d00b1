/*
 * Starts a connection from the summary's connect button. It marks a connect as in progress, logs a
 * connect event tagged as coming from the summary, unlocks the summary drawer and hands the
 * fragment's URI and entry uuid to the chooser activity.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

import com.lantarex.viewer.android.R;

import java.util.HashMap;
import java.util.Map;

final class ConnectClickListener implements View.OnClickListener
{
    final ConnectionSummaryFragment fragment;

    ConnectClickListener(ConnectionSummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Set first so ConnectTouchListener stops locking and unlocking the drawer on later
        // touches; ConnectionSummaryFragment.onResume clears it again.
        fragment.connectInProgress = true;
        Map<String, String> parameters = new HashMap<>();
        parameters.put(fragment.getString(R.string.PARAM_CONNECTING_FROM), fragment.getString(R.string.VALUE_SUMMARY));
        com.lantarex.viewer.android.app.util.Analytics.logConnectEvent(parameters, fragment.getContext());

        // The host must be a ConnectionChooserActivity here, or the cast throws.
        ConnectionChooserActivity activity = (ConnectionChooserActivity)fragment.getConnectionActivity();
        // Unlocked explicitly because the touch listener no longer manages the drawer once
        // connectInProgress is set.
        activity.unlockSummaryDrawer();
        activity.onUriSelected(fragment.connectionUri, fragment.connection.getUuid());
    }
}
