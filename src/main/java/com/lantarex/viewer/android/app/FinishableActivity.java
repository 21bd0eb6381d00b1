/*
 * Minimal view of an activity: its title, whether it is finishing, and finish().
 */
package com.lantarex.viewer.android.app;

public abstract interface FinishableActivity
{
  public abstract CharSequence getTitle();
  
  public abstract boolean isFinishing();
  
  public abstract void finish();
}
