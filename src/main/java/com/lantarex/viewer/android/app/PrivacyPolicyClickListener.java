/*
 * Logs a privacy-policy analytics event, then opens the URL that AppURLBindings returns for
 * PRIVACY_URL with an ACTION_VIEW intent started from the first-run fragment.
 */
package com.lantarex.viewer.android.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.vncviewer.jni.AppURLBindings;
import com.lantarex.viewer.android.app.util.Analytics;

final class PrivacyPolicyClickListener
  implements View.OnClickListener
{
  final FirstRunPrivacyFragment fragment;
  
  PrivacyPolicyClickListener(FirstRunPrivacyFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v)
  {
    Analytics.logEvent(R.string.EVENT_PRIVACY_POLICY_SCREEN, fragment.getContext());
    // The intent names no target, so the system picks the app that handles the URL.
    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppURLBindings.getAppURL("PRIVACY_URL"))));
  }
}
