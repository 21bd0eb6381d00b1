/*
 * Toolbar navigation handler for ServerCredentialsFragment; a tap sends a rejection through the
 * fragment's current callback.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class IdentityContinueClickListener
  implements View.OnClickListener
{

  final ServerCredentialsFragment dialog;
  
  IdentityContinueClickListener(ServerCredentialsFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    dialog.callback.sendRejection();
  }
}
