/*
 * The edit dialog's positive button saves the entry through saveEntry(); closing the dialog is
 * left to the AlertDialog.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

final class SaveDialogClickListener
  implements DialogInterface.OnClickListener
{
  final EditUriDialog dialog;
  
  SaveDialogClickListener(EditUriDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialog.saveEntry();
  }
}
