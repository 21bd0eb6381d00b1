package com.lantarex.mirrorlink;

/**
 * This class stores the event handling configuration of the VNC viewer 
 * as reported via the client capabilities extension.
 * 
 * (Currently empty)
 * 
 */
public class VNCViewerEventConfiguration
{
  // no data stored here

	/**
	 * Constructor of VNCViewerEventConfiguration
	 */
  public VNCViewerEventConfiguration()
  {
  }
}
