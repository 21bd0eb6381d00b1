/*
 * Wraps the wipe of one cache's entries as a Runnable, so it can be handed to any code that takes
 * one.
 */
package com.lantarex.viewer.android.model;

/**
 * Runs AddressBookCache.wipeEntries for the given cache.
 */
final class FlushTask implements Runnable 
{	
    final AddressBookCache cache;
	FlushTask(AddressBookCache cache) 
	{
		this.cache = cache;
	}
	
	@Override
	public final void run()
    {
		AddressBookCache.wipeEntries(cache);
    }
}
