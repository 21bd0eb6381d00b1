/*
 * Runnable that runs the cache's reloadIfNeeded, which scheduleReload queues on the main thread.
 */
package com.lantarex.viewer.android.model;

final class ReloadTask implements Runnable
{
    final AddressBookCache owner;

    ReloadTask(AddressBookCache cache)
    {
    	this.owner = cache;
    }

    @Override
    public final void run()
    {
        owner.reloadIfNeeded();
    }
}
