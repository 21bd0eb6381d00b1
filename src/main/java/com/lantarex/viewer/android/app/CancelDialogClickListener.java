/*
 * The edit dialog's cancel button reports the dismissal to the host and hides the soft keyboard
 * through dismissEditor().
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

final class CancelDialogClickListener
  implements DialogInterface.OnClickListener
{
  final EditUriDialog dialog;
  
  CancelDialogClickListener(EditUriDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialog.dismissEditor();
  }
}
