package com.lantarex.viewer.android.app;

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

/**
 * Final first-run page, which asks for analytics consent and links to the privacy policy.
 */
public final class FirstRunPrivacyFragment
  extends FirstRunBaseFragment
{
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    paramViewGroup = (ViewGroup)paramLayoutInflater.inflate(R.layout.fragment_first_run_page_four, paramViewGroup, false);
    CheckBox localCheckBox = (CheckBox)paramViewGroup.findViewById(R.id.analytics_checkbox);
    // If the preference has never been stored, the checkbox starts checked.
    localCheckBox.setChecked(getContext().getSharedPreferences("com.lantarex.viewer", 0).getBoolean("AllowAnalytics", true));
    Button localButton = (Button)paramViewGroup.findViewById(R.id.accept_button);
    // Consent is recorded only through the accept button; checking the box alone stores nothing.
    localButton.setOnClickListener(new AcceptClickListener(this, localCheckBox));
    TextView localTextView = (TextView)paramViewGroup.findViewById(R.id.first_run_privacy_policy);
    SpannableString localSpannableString = new SpannableString(localTextView.getText());
    // The whole policy text is underlined, so it looks like a link.
    localSpannableString.setSpan(new UnderlineSpan(), 0, localSpannableString.length(), 0);
    localTextView.setText(localSpannableString);
    localTextView.setOnClickListener(new PrivacyPolicyClickListener(this));
    return paramViewGroup;
  }
}
