/*
 * Main-looper step that runs after each reload or notify request. Each listener is given its own
 * copy of the filtered entries, and launcher shortcuts are rebuilt from the full entry set. The
 * busy flag is cleared before the onRefresh broadcast, so listeners reading needsSignIn there see
 * it false.
 */
package com.lantarex.viewer.android.model;

import java.util.AbstractMap;
import java.util.Iterator;

final class CacheNotifyTask implements Runnable
{
    final AddressBookCache cache;

    CacheNotifyTask(AddressBookCache cache)
    {
        this.cache = cache;
    }

    @Override
    public final void run()
    {
        for (Iterator it = ((AbstractMap) AddressBookCache.listeners).keySet().iterator(); it.hasNext(); ) {
            EntryListener listener = (EntryListener) it.next();
            listener.onEntriesChanged(this.cache.copyEntries());
        }
        cache.shortcutHelper.updateShortcuts(cache.entriesByUuid);
        cache.busy = false;
        AddressBookCache.notifyListenersStatic();
    }
}
