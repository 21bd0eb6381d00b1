package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * Toolbar navigation handler that dismisses the labels dialog.
 */
final class BackClickListener
  implements View.OnClickListener
{
  final ConnectionDialogFragment fragment;
  
  BackClickListener(ConnectionDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    fragment.dismiss();
  }
}
