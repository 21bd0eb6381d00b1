package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

/**
 * Restores the orientation, then passes the checkbox choice to the host when it implements
 * AnalyticsChoiceListener.
 */
final class AcceptClickListener
  implements View.OnClickListener
{
  final CheckBox checkBox;
  final FirstRunPrivacyFragment fragment;
  
  AcceptClickListener(FirstRunPrivacyFragment paramFirstRunPrivacyFragment, CheckBox paramCheckBox)
  {
    fragment = paramFirstRunPrivacyFragment;
    checkBox = paramCheckBox;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    AnalyticsFirstRunDialogFragment localDialogFragment = (AnalyticsFirstRunDialogFragment)fragment.getParentFragment();
    localDialogFragment.restoreOrientation();
    FragmentActivity localFragmentActivity = fragment.getActivity();
    // An activity that does not implement the listener is skipped without error, and the choice is
    // dropped.
    if ((localFragmentActivity instanceof AnalyticsChoiceListener)) {
      ((AnalyticsChoiceListener)localFragmentActivity).onAnalyticsChoice(localDialogFragment, checkBox.isChecked());
    }
  }
}
