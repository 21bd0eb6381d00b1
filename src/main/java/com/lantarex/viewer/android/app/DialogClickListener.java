package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * Any click calls dismiss() on the about dialog.
 */
final class DialogClickListener
  implements View.OnClickListener
{
  final AboutDialog activity;
  
  DialogClickListener(AboutDialog activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    activity.dismiss();
  }
}
