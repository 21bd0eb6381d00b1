/*
 * Handles the accept button on the privacy page of the first-run flow: it restores the parent
 * dialog's orientation, then passes the analytics checkbox state to the host activity as the
 * user's choice.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

final class AcceptClickListener
  implements View.OnClickListener
{
  final CheckBox checkBox;
  final FirstRunPrivacyFragment fragment;
  
  AcceptClickListener(FirstRunPrivacyFragment fragment, CheckBox checkBox)
  {
    this.fragment = fragment;
    this.checkBox = checkBox;
  }
  
  @Override
  public final void onClick(View v)
  {
    AnalyticsFirstRunDialogFragment dialog = (AnalyticsFirstRunDialogFragment)fragment.getParentFragment();
    dialog.restoreOrientation();
    FragmentActivity activity = fragment.getActivity();
    // If the activity does not implement AnalyticsChoiceListener, the choice is dropped, though
    // the orientation has already been restored.
    if ((activity instanceof AnalyticsChoiceListener)) {
      ((AnalyticsChoiceListener)activity).onAnalyticsChoice(dialog, checkBox.isChecked());
    }
  }
}
