/*
 * Toolbar menu handler for ServerCredentialsFragment; it submits the user's choice from the
 * warn-every-time switch.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class IdentityToggleMenuListener
  implements Toolbar.OnMenuItemClickListener
{

  final ServerCredentialsFragment dialog;
  
  IdentityToggleMenuListener(ServerCredentialsFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem)
  {
    // true ^ x is the same as !x, so the switch's default selected state submits false; returning
    // true marks the click handled.
    dialog.callback.submitChoice(true ^ dialog.warnEverytimeSwitch.isSelected());
    return true;
  }
}
