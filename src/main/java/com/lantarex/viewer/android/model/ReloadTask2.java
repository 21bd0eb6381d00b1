/*
 * Marks the cache stale and reloads it if needed. It then posts a RefreshTask to the main looper,
 * so label names and listeners are updated there.
 */
package com.lantarex.viewer.android.model;

import android.os.Handler;

final class ReloadTask2 implements Runnable {	

    final AddressBookCache cache;

	ReloadTask2(AddressBookCache cache) 
	{
		this.cache = cache;
	}
	
	@Override
	public final void run()
    {
        cache.cacheStale = true;
        cache.reloadIfNeeded();
        (new Handler(cache.context.getMainLooper())).post(new RefreshTask(this));
    }
}
