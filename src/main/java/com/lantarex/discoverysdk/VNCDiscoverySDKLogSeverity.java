/*
 * Log levels, lower meaning more severe; a listener registered at a level receives messages at or
 * below it.
 */
package com.lantarex.discoverysdk;

public class VNCDiscoverySDKLogSeverity {
	
	/**
	 * From more severest to less severest
	 */

	public static final int CRITICAL    = 0;
	public static final int ERROR       = 10;
	public static final int WARNING     = 20;
	public static final int INFO        = 30;
	public static final int DEBUG       = 100;	
}
