package com.lantarex.viewer.android.model;

/**
 * Rebuilds the cache only when it is required; otherwise it just notifies listeners.
 */
final class CheckSessionTask implements Runnable {
	final ConnectionSource session;
	final String id;
	final AddressBookCache cache;

	CheckSessionTask(AddressBookCache cache, ConnectionSource session, String id) {
		this.cache = cache;
		this.session = session;
		this.id = id;
	}

	@Override
	public final void run() {
		boolean flag = this.cache.needsRegenerate(
				this.session, this.id, this.cache.cacheStale);
		if (flag)
			this.cache.regenerateCache(this.session, this.id);
		else
			this.cache.postNotify();
	}
}
