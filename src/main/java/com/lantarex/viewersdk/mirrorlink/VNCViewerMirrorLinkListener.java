package com.lantarex.viewersdk.mirrorlink;

import android.graphics.Rect;

/**
 * Callbacks receive configuration objects whose fields are fixed once they are constructed, so a
 * listener may keep them after the call returns.
 */
public interface VNCViewerMirrorLinkListener {
	/** Context information for an area of the Server's framebuffer has been received. */
	public void contextInformation(Rect frameBufferSize, VNCContextInformation newContextInformation);

	/** The device status has been received. */
	public void deviceStatus(VNCDeviceStatus deviceStatus);

	/**
	 * Delivers the server's display configuration together with the client display configuration
	 * that results from it.
	 */
	public void serverDisplayConfiguration(VNCServerDisplayConfiguration serverConfiguration, VNCClientDisplayConfiguration resultantConfiguration);

	/** Either the Client's event configuration or the Server's event configuration has been updated. */
	public void serverEventConfiguration(VNCServerEventConfiguration serverEventConfiguration, VNCClientEventConfiguration clientEventConfiguration, VNCDeviceStatus deviceStatus);

}
