package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

/**
 * Saves the entry when the dialog's positive button is pressed.
 */
final class SaveDialogClickListener
  implements DialogInterface.OnClickListener
{
  final EditUriDialog dialog;
  
  SaveDialogClickListener(EditUriDialog paramEditUriDialog)
  {
    dialog = paramEditUriDialog;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    dialog.saveEntry();
  }
}
