/*
 * Special timeout arguments: -1 waits without limit, and 0 allows no wait.
 */
package com.lantarex.discoverysdk;

public  class VNCDiscoverySDKTimeoutValues {

	/**
	 * No timeout.
	 * 
	 */

	public static final int  NO_TIMEOUT         = -1;

	/**
	 * 0 timeout.
	 * 
	 */

	public static final int  INSTANT_CALL       = 0;
}
