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
  public final void onStart()
  {
    super.onStart();
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    super.onCancel(paramDialogInterface);
    // The listener receives the inverse of the switch, so a selected switch passes false.
    listener.onWarningDismissed(warnSwitch.isSelected() ^ true);
  }
  
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.dialog_encryption, paramViewGroup, false);
    Analytics.logEvent(R.string.EVENT_SECURITY_SCREEN, getContext());
    Toolbar localToolbar = (Toolbar)localView.findViewById(R.id.custom_toolbar);
    warnSwitch = ((SwitchRowWidget)localView.findViewById(R.id.warn_everytime_switch));
    // The switch starts selected, so leaving it alone passes false to the listener.
    warnSwitch.setSelected(true);
    // With no toolbar in the layout, the colours, title and menu are not set up.
    if (localToolbar == null) {
      return localView;
    }
    localToolbar.setBackgroundColor(getResources().getColor(R.color.warning_light_red));
    setStatusBarColor(getResources().getColor(R.color.warning_dark_red));
    localToolbar.setTitle(R.string.label_unencrypted_connection);
    localToolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
    localToolbar.inflateMenu(R.menu.dialog_ok);
    localToolbar.setOnMenuItemClickListener(new WarningMenuItemListener(this));
    return localView;
  }
  
  @Override
  public final void onDetach()
  {
    super.onDetach();
    // Cleared so the fragment does not keep its listener once detached.
    listener = null;
  }
}
