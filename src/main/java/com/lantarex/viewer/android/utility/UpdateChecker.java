/*
 * Performs a one-time key migration on upgrade, guarded by a boolean flag in the app's global
 * preferences. migrateRsaKey clears stored key data, then fetches the key path on the main thread
 * through RsaKeyPathTask while the caller blocks on a latch. It then deletes the key file at that
 * path, and only after that records the flag.
 */
package com.lantarex.viewer.android.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantarex.viewer.android.model.JniThreadHelper;
import com.lantarex.viewer.android.model.KeyDataStore;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Utility class to handle tasks required to be executed on app upgrade
 */
public final class UpdateChecker {
    private Context context;
    /**
     * Written by RsaKeyPathTask on another thread; read only after the latch wait returns.
     */
    String keyPath;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public final void migrateRsaKey() {
        SharedPreferences globalPrefs =
                context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);

        boolean isRsaKeyUpgraded = globalPrefs.getBoolean("RsaKeyUpgraded", false);

        if (!isRsaKeyUpgraded) {
            try {
                // Clear the stored key data.
                SharedPreferences keyDataStorePrefs =
                        context.getSharedPreferences("viewer_preferences", Context.MODE_PRIVATE);
                KeyDataStore keyDataStore = new KeyDataStore(keyDataStorePrefs);
                keyDataStore.clearKeyData();
            } catch (UnsupportedOperationException ignore) {
            }

            // Fetch the key path from the native bindings, then delete the key file there.
            CountDownLatch mCountDownLatch = new CountDownLatch(1);
            JniThreadHelper.runOnMainThread(new RsaKeyPathTask(this, mCountDownLatch));
            try {
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            File needToDeleteKey =
                    new File(keyPath.toString());
            new File(needToDeleteKey.getParent()).mkdirs();
            if (needToDeleteKey.exists()) {
                needToDeleteKey.delete();
            }

            // Set last, so any exception above leaves the flag false and the migration reruns on
            // the next call; apply writes asynchronously.
            globalPrefs.edit().putBoolean("RsaKeyUpgraded", true).apply();
        }
    }
}
