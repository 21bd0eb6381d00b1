/*
 * Removes the stored key data entry from the given shared preferences; apply() writes the change
 * asynchronously.
 */
package com.lantarex.viewer.android.model;

import android.content.SharedPreferences;

public final class KeyDataStore {

	static final private String KEY_DATA= "key_data";
	SharedPreferences sharedPreferences;

	public KeyDataStore(final SharedPreferences preferences) {
		sharedPreferences = preferences;
	}
	public final void clearKeyData() {
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(KEY_DATA);
		editor.apply();
	}
}
