/*
 * Asks the cache, passing its cacheStale flag, whether the data for one source and group path must
 * be rebuilt. It then either regenerates that data or only posts a notification.
 */
package com.lantarex.viewer.android.model;

final class CheckSessionTask implements Runnable {
	final ConnectionSource source;
	final String groupPath;
	final AddressBookCache cache;

	CheckSessionTask(AddressBookCache cache, ConnectionSource source, String groupPath) {
		this.cache = cache;
		this.source = source;
		this.groupPath = groupPath;
	}

	@Override
	public final void run() {
		boolean reload = this.cache.needsRegenerate(
				this.source, this.groupPath, this.cache.cacheStale);
		if (reload)
			this.cache.regenerateCache(this.source, this.groupPath);
		else
			this.cache.postNotify();
	}
}
