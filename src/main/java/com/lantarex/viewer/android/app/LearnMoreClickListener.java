package com.lantarex.viewer.android.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.vncviewer.jni.AppURLBindings;

/**
 * Opens the learn-more page in an external viewer after logging an analytics event.
 */
final class LearnMoreClickListener implements View.OnClickListener {
    final FirstRunUpgraderFragment fragment;

    LearnMoreClickListener(final FirstRunUpgraderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent(R.string.EVENT_LEARN_MORE_VNC_CONNECT_SCREEN, fragment.q());
        // The URL comes from the native bindings by key. ACTION_VIEW passes it to whichever app
        // handles that URL.
        fragment.a(new Intent(Intent.ACTION_VIEW, Uri.parse(AppURLBindings.getAppURL("ABOUT_VNC_CONNECT_URL"))));
    }
}
