/*
 * XORs each character with the key character at the same index modulo the key length. Applying
 * convert twice with the same key restores the input.
 */
package com.lantarex.viewer.android.viewerLicense;

public class LicenseObfuscator {

	private String key;

	public LicenseObfuscator(String key) {
		this.key = key;
	}

	public String convert(String license) {
		char[] out = license.toCharArray();
		for (int i = 0; i < out.length; i++) {
			out[i] ^= key.charAt(i % key.length());
		}
		return new String(out);
	}
}
