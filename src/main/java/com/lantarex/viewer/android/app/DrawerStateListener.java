package com.lantarex.viewer.android.app;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Tells the desktop activity that the information drawer has closed, once it is fully closed.
 */
public final class DrawerStateListener
  implements DrawerLayout.DrawerListener
{
  private InformationFragment host;
  
  public DrawerStateListener(InformationFragment host)
  {
    this.host = host;
  }
  
  @Override
  public final void onDrawerSlide(View drawerView, float slideOffset)
  {
    // Only an exact value of zero counts as closed; any fractional position leaves the drawer
    // open.
    if (slideOffset == 0.0F) {
      closeActivity();
    }
  }
  
  private void closeActivity()
  {
    ((DesktopActivity)host.getActivity()).onInformationClosed();
  }
  
  @Override
  public final void onDrawerClosed(View drawerView)
  {
    closeActivity();
  }
  
  @Override
  public final void onDrawerOpened(View drawerView) {}

  @Override
  public final void onDrawerStateChanged(int newState) {}
}
