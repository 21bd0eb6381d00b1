/*
 * Lets DeferredValue.whenReady flush its callback queue on the main looper, covering a value set
 * earlier.
 */
package com.lantarex.viewer.android.app.util;

/* Runs the owner's pending callbacks. */
final class FlushTask implements Runnable {
    final DeferredValue owner;

    FlushTask(DeferredValue owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.flush();
    }
}
