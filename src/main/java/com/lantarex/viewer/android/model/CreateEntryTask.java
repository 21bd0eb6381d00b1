/*
 * Creates a server record with a fresh uuid and an empty host and indexes it in both of the
 * cache's uuid maps. It puts the entry that addServerRec returns into result[0] before counting
 * down, so a waiter then finds it there.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.ServerRecBindings;

import java.util.concurrent.CountDownLatch;

final class CreateEntryTask implements Runnable {

	final AddressBookCache cache;
	final ServerEntry[] result;
	final CountDownLatch latch;

	CreateEntryTask(AddressBookCache cache, ServerEntry[] result, CountDownLatch latch) {
		this.cache = cache;
		this.result = result;
		this.latch = latch;
	}
	
	@Override
	public final void run() {
		ServerRecBindings rec = new ServerRecBindings();
		rec.ensureUuid();
		String uuid = rec.getProperty("Uuid");
		this.cache.serverBindingsByUuid.put(uuid, rec);
		this.cache.serverRecsByUuid.put(uuid, rec);
		rec.setProperty("Host", "");
		this.result[0] = this.cache.addServerRec(rec);
		this.latch.countDown();
	}
}
