/*
 * Warning dialog for an unencrypted connection, with a switch for warning every time that starts
 * switched on. Closing the dialog by cancelling or through the toolbar navigation reports the
 * inverse of the switch to the WarningChoiceListener through onWarningDismissed(). The OK menu
 * item reports the same inverse through setWarningEverytime(). setListener() must be called before
 * the user can close the dialog, and the listener is cleared on detach.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.ui.SwitchRowWidget;

public final class EncryptionFragment
  extends BaseDialogFragment
{
  WarningChoiceListener listener;
  SwitchRowWidget warnSwitch;
  
  public final void setListener(WarningChoiceListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
    // With the switch on, as it starts, this passes false; turning the switch off passes true.
    listener.onWarningDismissed(warnSwitch.isSelected() ^ true);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.dialog_encryption, container, false);
    Analytics.logEvent(R.string.EVENT_SECURITY_SCREEN, getContext());
    Toolbar toolbar = (Toolbar)view.findViewById(R.id.custom_toolbar);
    warnSwitch = ((SwitchRowWidget)view.findViewById(R.id.warn_everytime_switch));
    warnSwitch.setSelected(true);
    // Without a toolbar in the layout, the view is returned with no colours, title or menu.
    if (toolbar == null) {
      return view;
    }
    toolbar.setBackgroundColor(getResources().getColor(R.color.warning_light_red));
    setStatusBarColor(getResources().getColor(R.color.warning_dark_red));
    toolbar.setTitle(R.string.label_unencrypted_connection);
    toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
    toolbar.inflateMenu(R.menu.dialog_ok);
    toolbar.setOnMenuItemClickListener(new WarningMenuItemListener(this));
    return view;
  }
  
  @Override
  public final void onDetach()
  {
    super.onDetach();
    // Cleared so the fragment does not keep its listener once detached.
    listener = null;
  }
}
