/*
 * Sets the cache's busy flag, then notifies the static listeners so they see it.
 */
package com.lantarex.viewer.android.model;

final class SetQueuedTask implements Runnable {

	final AddressBookCache cache;

	SetQueuedTask(AddressBookCache cache) {
		this.cache = cache;
	}
	
	@Override
	public final void run() {
		this.cache.busy = true;
		AddressBookCache.notifyListenersStatic();
	}
}
