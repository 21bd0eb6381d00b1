/*
 * Removes one server record from the sync manager, disconnects and unindexes its entry if the
 * cache still holds it, and drops its thumbnail. ServerEntry.delete waits on the latch; the latch
 * is counted down before postNotify, so that caller may resume before the notification goes out.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.ServerRecBindings;
import com.lantarex.vncviewer.jni.SyncMgrBindings;

import java.util.concurrent.CountDownLatch;

final class RemoveEntryTask implements Runnable {

	final AddressBookCache cache;
	final ServerRecBindings bindings;
	final String id;
	final CountDownLatch latch;
	
	RemoveEntryTask(AddressBookCache cache, ServerRecBindings bindings,
			String id, CountDownLatch latch) {
		this.cache = cache;
		this.bindings = bindings;
		this.id = id;
		this.latch = latch;
	}

	@Override
	public final void run() {
		SyncMgrBindings.remove(this.bindings);
		ServerEntry entry = (ServerEntry) this.cache.serversByUuid
				.get(this.id);
		if (entry != null) {
			entry.disconnect();
			this.cache.serversByUuid.remove(this.id);
			this.cache.entriesByUuid.remove(this.id);
		}
		this.cache.clearThumbnail(this.id);
		this.latch.countDown();
		this.cache.postNotify();
	}
}
