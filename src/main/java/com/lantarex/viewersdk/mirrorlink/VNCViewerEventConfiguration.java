/*
 * Declares a class with no fields or methods beyond a no-argument constructor.
 */
package com.lantarex.viewersdk.mirrorlink;

public class VNCViewerEventConfiguration {

	public VNCViewerEventConfiguration() {
		super();
	}
}
