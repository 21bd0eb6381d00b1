/*
 * Receives the user's choices from the unencrypted-connection warning dialog.
 */
package com.lantarex.viewer.android.app;

public abstract interface WarningChoiceListener
{
  public abstract void onWarningDismissed(boolean cancelled);
  
  public abstract void setWarningEverytime(boolean everytime);
}
