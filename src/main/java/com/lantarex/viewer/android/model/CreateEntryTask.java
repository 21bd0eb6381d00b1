package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.ServerRecBindings;

import java.util.concurrent.CountDownLatch;

/**
 * Creates a new record with a fresh uuid and returns its entry through result[0].
 */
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
		ServerRecBindings serverrecbindings = new ServerRecBindings();
		// The uuid must exist before it can be read back and used as the key for both maps.
		serverrecbindings.ensureUuid();
		String uuid = serverrecbindings.getProperty("Uuid");
		this.cache.serverBindingsByUuid.put(uuid, serverrecbindings);
		this.cache.serverRecsByUuid.put(uuid, serverrecbindings);
		// A new record starts with an empty host.
		serverrecbindings.setProperty("Host", "");
		this.result[0] = this.cache.addServerRec(serverrecbindings);
		this.latch.countDown();
	}
}
