/*
 * The warning dialog's toolbar menu passes the inverse of the warn switch to setWarningEverytime()
 * and always reports the click as handled, whichever item was tapped.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class WarningMenuItemListener
  implements Toolbar.OnMenuItemClickListener
{
  final EncryptionFragment encryptionFragment;
  
  WarningMenuItemListener(EncryptionFragment encryptionFragment)
  {
    this.encryptionFragment = encryptionFragment;
  }
  
  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    encryptionFragment.listener.setWarningEverytime(encryptionFragment.warnSwitch.isSelected() ^ true);
    return true;
  }
}
