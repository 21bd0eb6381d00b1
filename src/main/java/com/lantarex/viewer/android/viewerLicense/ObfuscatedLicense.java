/*
 * Holds a public static char array, declared empty, that other code can read or replace.
 */
package com.lantarex.viewer.android.viewerLicense;

public class ObfuscatedLicense {
	public static char obfuscatedLicense[] = {};

}
