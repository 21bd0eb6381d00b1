package com.lantarex.viewer.android.app;

import android.support.v4.widget.m;

/**
 * Closes the desktop activity when the drawer is fully closed or when F_ is called.
 */
public final class DrawerStateListener
  implements m
{
  private InformationFragment host;
  
  public DrawerStateListener(InformationFragment paramInformationFragment)
  {
    host = paramInformationFragment;
  }
  
  @Override
  public final void a(float paramFloat)
  {
    // Only an exact value of zero triggers the close; any fractional position leaves the activity
    // open.
    if (paramFloat == 0.0F) {
      closeActivity();
    }
  }
  
  private void closeActivity()
  {
    ((DesktopActivity)host.r()).finishDesktop();
  }
  
  @Override
  public final void F_()
  {
    closeActivity();
  }
  
  @Override
  public final void a() {}
}
