/*
 * Stores the given signed-in value on the cache, then notifies the static listeners so they read
 * the new value.
 */
package com.lantarex.viewer.android.model;

final class SetReadyTask implements Runnable {

	final AddressBookCache cache;
	final boolean value;

	SetReadyTask(AddressBookCache cache, boolean value) {
		this.cache = cache;
		this.value = value;
	}
	
	@Override
	public final void run() {
		this.cache.signedIn = this.value;
		AddressBookCache.notifyListenersStatic();
	}
}
