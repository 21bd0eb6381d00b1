package com.lantarex.viewer.android.app.util;

import android.content.Context;
import android.os.Handler;

import com.lantarex.viewer.android.utility.Util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds a value that may become available later. Clients use whenReady() to be informed of
 * when the value is set. Each DeferredValue is identified by a key within DeferredStore.
 */
public final class DeferredValue {
    private Object value;
    /**
     * A concurrent queue lets whenReady be called from any thread while flush drains it.
     */
    private Queue pending = new ConcurrentLinkedQueue();
    private Handler handler;
    private String key;

    public DeferredValue(Context context, String key) {
        // Callbacks posted through this handler run on the main thread.
        handler = new Handler(context.getMainLooper());
        this.key = key;
    }

    /**
     * Specified callback shall be called once value is ready.
     */
    public final void whenReady(Callback callback) {
        // If the value is set, the posted flush delivers on the main thread; if it is not, the
        // callback waits for setValue.
        pending.add(callback);
        // In case the value is already set.
        handler.post(new FlushTask(this));
    }

    /**
     * Sets the value to propagate; a non-null value runs the queued callbacks.
     */
    public final void setValue(Object value) {
        this.value = value;
        // Setting null clears the value without notifying anyone, and pending callbacks wait for
        // the next non-null value.
        if (this.value != null) {
            // Flushes on the caller's thread, so callbacks may run off the main thread here.
            flush();
        }
    }

    /* Call all queued callbacks. */
    final void flush() {
        // With no value, callbacks stay queued.
        if (value != null) {
            Callback callback;
            while ((callback = (Callback) pending.poll()) != null) {
                callback.onReady(value);
            }
        }
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * Releases the value held; the value becomes null after this. The given value must be the
     * one stored in the DeferredValue.
     */
    public final void release(Object value) {
        // Compared by identity, not equals().
        Util.checkCondition(value == this.value, "Assertion failed");

        setValue(null);
    }
}
