/*
 * Handles a click on the about dialog's privacy heading: it logs an analytics event, then hands
 * the privacy URL to whichever app views such links.
 */
package com.lantarex.viewer.android.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.vncviewer.jni.AppURLBindings;

/**
 * Opens the privacy policy URL from the app URL table in a viewer activity.
 */
final class PrivacyPolicyHeadingClickListener implements View.OnClickListener
{
    final AboutDialog fragment;

    PrivacyPolicyHeadingClickListener(AboutDialog fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Analytics.logEvent(R.string.EVENT_PRIVACY_POLICY_SCREEN, fragment.getContext());
        // The URL is looked up by its key on each click rather than kept in the listener.
        Intent  intent =
                new Intent(Intent.ACTION_VIEW,
                           Uri.parse(
                                    AppURLBindings.getAppURL(
                                                    "PRIVACY_URL")));
        // This goes through the fragment, so the fragment must still be attached when the click
        // arrives.
        fragment.startActivity(intent);
    }
}
