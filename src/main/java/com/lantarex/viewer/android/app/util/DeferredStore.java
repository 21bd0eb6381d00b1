package com.lantarex.viewer.android.app.util;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.UUID;

/**
 * This is an in-memory store that gives access to DeferredValue instances (see there).
 */
public final class DeferredStore {

    private static DeferredStore instance = null;
    private HashMap pending = new HashMap();
    private Context context;

    private DeferredStore() {
    }

    /**
     * This class is a singleton, so call this to get the associated instance.
     */
    public static DeferredStore getInstance(Context context) {
        // The first caller's context fixes the store; later context arguments are ignored.
        if (instance == null) {
            instance = new DeferredStore();
            // Holds the application context so the singleton does not keep an Activity alive.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Given a bundle containing a UUID key, the DeferredValue stored under that key is returned.
     * Otherwise a new one is created and stored away.
     */
    public final DeferredValue obtain(Bundle savedInstanceState) {
        // Try to get a UUID key (i.e. the UUID of a DeferredValue in this store).
        String uuid = null;
        if (savedInstanceState != null) {
            uuid = savedInstanceState.getString("UUID_KEY");
        }
        if (uuid == null) {
            // A new entry is created only when no key was saved; the caller must save the key
            // under UUID_KEY to find it again.
            uuid = UUID.randomUUID().toString();
            DeferredValue driver = new DeferredValue(context, uuid);
            pending.put(uuid, driver);
            return driver;
        } else {
            // Returns null if the key is unknown, for example after process death emptied the
            // store.
            return (DeferredValue) pending.get(uuid);
        }
    }

    /**
     * Removes the DeferredValue with the given key.
     */
    public final void remove(String key) {
        // Entries persist until removed here, so callers must remove a value when they are done
        // with it.
        pending.remove(key);
    }
}
