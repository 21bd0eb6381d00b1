package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

/**
 * Handler for the single button of NoEmailAccountDialog. It dismisses the dialog.
 */
final class ConfirmationDialogClickListener
  implements DialogInterface.OnClickListener
{
  final NoEmailAccountDialog dialog;

  ConfirmationDialogClickListener(NoEmailAccountDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i)
  {
    dialog.dismiss();
  }
}
