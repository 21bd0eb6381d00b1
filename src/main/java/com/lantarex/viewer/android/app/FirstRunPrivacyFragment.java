/*
 * Privacy page of the first-run flow. The analytics checkbox starts from the stored AllowAnalytics
 * preference, the accept button hands the checkbox state to AcceptClickListener, and the
 * underlined policy text opens the privacy page.
 */
package com.lantarex.viewer.android.app;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantarex.viewer.android.R;

public final class FirstRunPrivacyFragment
  extends FirstRunBaseFragment
{
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_first_run_page_four, container, false);
    CheckBox checkBox = (CheckBox)root.findViewById(R.id.analytics_checkbox);
    // Defaults to checked when the preference has never been stored; this page only reads the
    // preference.
    checkBox.setChecked(getContext().getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE).getBoolean("AllowAnalytics", true));
    Button accept = (Button)root.findViewById(R.id.accept_button);
    accept.setOnClickListener(new AcceptClickListener(this, checkBox));
    TextView policy = (TextView)root.findViewById(R.id.first_run_privacy_policy);
    SpannableString content = new SpannableString(policy.getText());
    // The underline spans the whole text, from 0 to its length, with no span flags.
    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    policy.setText(content);
    policy.setOnClickListener(new PrivacyPolicyClickListener(this));
    return root;
  }
}
