package com.lantarex.viewersdk;

/**
 * Generic listener to notify about feature checks performed on the server side.
 */
public interface VNCRemoteFeatureCheckListener 
{
  /**
   * type identifies the feature that was checked. The meaning of the boolean return value is set
   * by the caller.
   */
  public boolean remoteFeatureCheckFailed(VNCViewer vncv, int type);
  
  /**
   * lifetime is passed through as reported; its units are not defined here.
   */
  public void remoteFeatureCheckSucceeded(VNCViewer vncv, int type, int lifetime);
}
