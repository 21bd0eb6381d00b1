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

/**
 * Warning shown for an unencrypted connection, with a switch that controls whether the warning
 * appears every time.
 */
public final class EncryptionFragment
  extends BaseDialogFragment
{
  WarningChoiceListener listener;
  SwitchRowWidget warnSwitch;
  
  public final void setListener(WarningChoiceListener paramWarningChoiceListener)
  {
    listener = paramWarningChoiceListener;
  }
  
  @Override
  public final void l()
  {
    super.l();
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    super.onCancel(paramDialogInterface);
    // The listener receives the inverse of the switch, so a selected switch passes false.
    listener.onWarningDismissed(warnSwitch.isSelected() ^ true);
  }
  
  @Override
  public final View a(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.dialog_encryption, paramViewGroup, false);
    Analytics.logEvent(R.string.EVENT_SECURITY_SCREEN, q());
    Toolbar localToolbar = (Toolbar)localView.findViewById(R.id.custom_toolbar);
    warnSwitch = ((SwitchRowWidget)localView.findViewById(R.id.warn_everytime_switch));
    // The switch starts selected, so leaving it alone passes false to the listener.
    warnSwitch.setSelected(true);
    // With no toolbar in the layout, the colours, title and menu are not set up.
    if (localToolbar == null) {
      return localView;
    }
    localToolbar.setBackgroundColor(s().getColor(R.color.warning_light_red));
    setStatusBarColor2(s().getColor(R.color.warning_dark_red));
    localToolbar.b(R.string.label_unencrypted_connection);
    localToolbar.a(new ToolbarNavigationListener(this));
    localToolbar.d(R.menu.dialog_ok);
    localToolbar.a(new WarningMenuItemListener(this));
    return localView;
  }
  
  @Override
  public final void k()
  {
    super.k();
    // Cleared so the fragment does not keep its listener once k() has run.
    listener = null;
  }
}
