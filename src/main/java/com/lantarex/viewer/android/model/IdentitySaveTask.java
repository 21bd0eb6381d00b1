/*
 * Saves one address's identity signature through IdBindings, then decrements a shared pending
 * counter. The task that brings the counter to zero wakes every thread waiting on the counter's
 * monitor.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.IdBindings;

import java.util.concurrent.atomic.AtomicInteger;

final class IdentitySaveTask implements Runnable {

	IdentitySaveTask(final AddressBookDatabase helper, final String address, final String signature, final AtomicInteger pendingCount) {
		this.helper = helper;
		this.address = address;
		this.signature = signature;
		this.pendingCount = pendingCount;
	}

	final AddressBookDatabase helper;
	final String address;
	final String signature;
	final AtomicInteger pendingCount;

	@Override
	public final void run() {
		if ((address != null) && (signature != null))
			IdBindings.saveId(address, signature);
		// The decrement runs even when the address or signature is null and nothing is saved, so a
		// waiter is still released once every task has run.
		if (pendingCount.decrementAndGet() == 0) {
			synchronized(pendingCount) {
				pendingCount.notifyAll();
			}
		}
	}
}
