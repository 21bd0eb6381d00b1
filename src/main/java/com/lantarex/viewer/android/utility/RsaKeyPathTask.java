/*
 * Reads the key path from native bindings into its owner, then releases the waiting latch.
 */
package com.lantarex.viewer.android.utility;

import com.lantarex.vncviewer.jni.RSAKeyBindings;

import java.util.concurrent.CountDownLatch;

final class RsaKeyPathTask implements Runnable {
    final UpdateChecker owner;
    final CountDownLatch latch;

    RsaKeyPathTask(UpdateChecker owner, CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    @Override
    public final void run() {
        owner.keyPath = RSAKeyBindings.getRsaKeyPath();
        // Counting down after the write makes keyPath visible to the awaiting thread.
        latch.countDown();
    }
}
