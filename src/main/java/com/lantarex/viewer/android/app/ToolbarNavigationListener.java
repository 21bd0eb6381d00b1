/*
 * The warning dialog's toolbar navigation reports a dismissal with the inverse of the warn switch,
 * just as cancelling the dialog does.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class ToolbarNavigationListener
  implements View.OnClickListener
{
  final EncryptionFragment dialog;
  
  ToolbarNavigationListener(EncryptionFragment dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v)
  {
    dialog.listener.onWarningDismissed(dialog.warnSwitch.isSelected() ^ true);
  }
}
