/*
 * Main-looper step posted by serverEntriesChanged after the reload has run. It sets the cache's
 * signedOut flag and sends onRefresh to every listener.
 */
package com.lantarex.viewer.android.model;

final class ServerChangedTask implements Runnable
{
    final AddressBookCache owner;

    ServerChangedTask(AddressBookCache cache)
    {
        this.owner = cache;
    }

    @Override
    public final void run()
    {
        this.owner.signedOut = true;
        AddressBookCache.notifyListenersStatic();
    }
}
