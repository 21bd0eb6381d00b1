/*
 * Counts live instances of registered classes against per-class limits and logs memory snapshots
 * as JSON. The static methods forward to one shared tracker, created on first use. registerClass
 * must run for a class before registerInstance receives an object of exactly that class, or
 * registerInstance throws. Instances are held as weak keys, so a count drops once the garbage
 * collector reclaims an object. checkpoint compares each count with its limit and logs a snapshot,
 * and start begins a snapshot that repeats every 1000 ms.
 */
package com.lantarex.viewer.android.utility;

import android.os.Debug;
import android.util.Log;

import java.util.HashMap;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryTracker<T extends MemoryTracker.TrackedInstance> {
    private static final String TAG = "MemoryTracker";
    private static final long BYTES_PER_MB = 1024 * 1024;

    private boolean mStarted = false;

    /**
     * Empty marker interface. Implementing it is what lets an object be passed to registerInstance
     * and its class to registerClass.
     */
    public interface TrackedInstance { /* intentionally blank */ }

    private static MemoryTracker sTracker = null;
    
    private CancelableAction mCancelableAction = new CancelableAction();
    /**
     * Maps each registered class to a WeakHashMap used as a weak set. The Boolean value is never
     * read, and an entry vanishes once its key is garbage collected, so size() reports instances
     * not yet reclaimed.
     */
    private HashMap<Class<T>, WeakHashMap<TrackedInstance, Boolean>> mInstances = new HashMap<Class<T>, WeakHashMap<TrackedInstance, Boolean>>(20);
    /**
     * Holds the per-class instance limits. Keys are added together with those of mInstances, so
     * every key here also has a set there.
     */
    private HashMap<Class<T>, Integer> mConstraints = new HashMap<Class<T>, Integer>(20);
    
    @SuppressWarnings("rawtypes")
    private static MemoryTracker getInstance() {
        if (null == sTracker) {
            sTracker = new MemoryTracker();
        }
        return sTracker;
    }
    
    public final static void start() {
        getInstance().doStart();
    }

    public final static <T extends TrackedInstance> void registerClass(Class<T> aClass, int maxInstances) {
        getInstance().doRegisterClass(aClass, maxInstances);
    }
    
    public final static void registerInstance(TrackedInstance instance) {
        getInstance().doRegisterInstance(instance);
    }

    /**
     * Returns false if any registered class currently has more live instances than its limit, for
     * example limit 2 with 3 uncollected instances. Returns true when none exceed their limit or
     * nothing is registered.
     */
    public final static boolean checkpoint() {
        return getInstance().doCheckpoint();
    }
    
    /**
     * For example, 1048576 bytes gives 1.0.
     */
    private static double convertBytesToMB(long bytes) {
        return bytes / ((double) BYTES_PER_MB);
    }

    public static void logJavaMemoryUsage() {
        Runtime runTime = Runtime.getRuntime();
        double freeMemory = convertBytesToMB(runTime.freeMemory());
        double totalMemory = convertBytesToMB(runTime.totalMemory());
        double maxMemory = convertBytesToMB(runTime.maxMemory());

        Log.d(TAG, String.format("freeMemory: %f totalMemory: %f maxMemory: %f", freeMemory, totalMemory, maxMemory));
    }
    
    /**
     * Keeps looping after the first violation so that every class is compared, then logs a
     * snapshot whatever the result.
     */
    public boolean doCheckpoint() {
        Log.w(TAG, "Checkpoint");
        boolean result = true;
        for (Class<T> aClass : mConstraints.keySet()) {
            // get never returns null here, because doRegisterClass fills both maps under the same
            // key.
            int instanceCount = mInstances.get(aClass).size();
            int maxCount = mConstraints.get(aClass);
            if (instanceCount > maxCount) {
                result = false;
            }
        }
        log();
        return result;
    }
    
    /**
     * Builds one JSON line with the time in milliseconds, used Java heap and native allocated heap
     * in MB, and an object mapping each registered class's simple name to its current count. A
     * JSONException is printed rather than thrown.
     */
    private void log() {
        long time = System.currentTimeMillis();
        float mem_java = getUsedMemoryJava();
        float mem_native = getUsedMemoryNative();
        try {
            JSONObject log = new JSONObject();
            log.put("time", time);
            log.put("", mem_java);
            log.put("mem_native", mem_native);
            JSONObject instances = new JSONObject();
            for (Class<T> aClass : mInstances.keySet()) {
                int instanceCount = mInstances.get(aClass).size();
                instances.put(aClass.getSimpleName(), instanceCount);
            }
            log.put("instances", instances);
            Log.w(TAG, log.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private float getUsedMemoryJava() {
        long lTotalJavaHeapSize = Runtime.getRuntime().totalMemory();
        long lUnusedJavaHeapSize = Runtime.getRuntime().freeMemory();
        // Used heap is the part the runtime has already claimed minus what is free within it. It
        // is not measured against maxMemory.
        long lUsedJavaHeapSize = lTotalJavaHeapSize - lUnusedJavaHeapSize;
        float fUsedJavaHeapSize = ((float) lUsedJavaHeapSize) / (1024 * 1024);
        return fUsedJavaHeapSize;
    }

    private float getUsedMemoryNative() {
        long lTotalNativeHeapSize = Debug.getNativeHeapAllocatedSize();
        float fTotalNativeHeapSize = ((float) lTotalNativeHeapSize) / (1024 * 1024);
        return fTotalNativeHeapSize;
    }
    
    /**
     * Each run logs and then schedules the next, so snapshots repeat every 1000 ms. Nothing in
     * this class stops the chain.
     */
    private void restart() {
        Runnable action = new Runnable() {
            public void run() {
                log();
                restart();
            }
        };
        final long msInterval = 1000;
        mCancelableAction.schedule(action, msInterval);
    }

    private void doStart() {
        // The flag keeps repeated start calls from creating parallel logging chains.
        if (!mStarted) {
            mStarted = true;
            restart();
        }
    }

    @SuppressWarnings("rawtypes")
    private synchronized void doRegisterClass(Class<T> aClass, int maxInstances) {
        // Registering a class again is ignored, so the first limit stays and the existing
        // instances are kept.
        if (!mInstances.containsKey(aClass)) {
            mConstraints.put(aClass, maxInstances);
            mInstances.put(aClass, new WeakHashMap());
        }
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private synchronized void doRegisterInstance(TrackedInstance instance) {
        // Lookup uses the exact runtime class, so an instance of a subclass is rejected unless
        // that subclass is registered too. Registering the same object twice counts it once.
        if (mInstances.containsKey(instance.getClass())) {
            WeakHashMap<TrackedInstance, Boolean> instancesPerType = mInstances.get(instance.getClass());
            instancesPerType.put(instance, true);
        } else {
            throw new RuntimeException("Class " + instance.getClass().getName()
                    + " has not been registered with the MemoryTracker.");
        }
    }

}
