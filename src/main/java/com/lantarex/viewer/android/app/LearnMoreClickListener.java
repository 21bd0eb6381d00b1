/*
 * Logs an analytics event and then opens the learn-more page by starting a view intent on the URL
 * that AppURLBindings returns for its key. It accepts any Fragment as host;
 * FirstRunUpgraderFragment is the one that uses it.
 */
package com.lantarex.viewer.android.app;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.vncviewer.jni.AppURLBindings;

final class LearnMoreClickListener implements View.OnClickListener {
    final Fragment fragment;

    LearnMoreClickListener(final Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent(R.string.EVENT_LEARN_MORE_VNC_CONNECT_SCREEN, fragment.getContext());
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppURLBindings.getAppURL("ABOUT_VNC_CONNECT_URL"))));
    }
}
