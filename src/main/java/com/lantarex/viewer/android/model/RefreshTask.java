/*
 * ReloadTask2 posts this task after a reload. It recomputes every cached entry's connected label
 * names, then posts the cache's notification and tells the static listeners.
 */
package com.lantarex.viewer.android.model;

final class RefreshTask implements Runnable 
{	
	final ReloadTask2 reload;

	RefreshTask(ReloadTask2 reload) 
	{
		this.reload = reload;
	}
	
	@Override
	public final void run()
    {
		for (Object obj : reload.cache.entriesByUuid.values())
        {
        	ServerEntry entry = (ServerEntry)obj;
            entry.updateConnectedNames();
        }
		reload.cache.postNotify();
        AddressBookCache.notifyListenersStatic();
    }
}
