package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * Any click calls dismiss() on the about dialog.
 */
final class DialogClickListener
  implements View.OnClickListener
{
  final AboutDialog activity;
  
  DialogClickListener(AboutDialog paramAboutDialog)
  {
    activity = paramAboutDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    activity.dismiss();
  }
}
