package com.lantarex.viewer.android.app.util;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Per-class memory allocation stats utility.
 * <p>
 * In order to be able to track instances of a class, it has to be registered first
 * by invoking register().
 * <p>
 * Tracking an object instance is done by tracking it (invoking track()).
 * Note that tracking can only happen on objects that are instances of classes registered with the
 * MemoryTracker, otherwise an exception is thrown.
 */
public final class MemoryTracker {
    /**
     * The lazy singleton is created without synchronization, so the first calls should come from
     * one thread.
     */
    private static MemoryTracker instance;
    private boolean initialized = false;
    private DelayedRunner runner;

    private HashMap trackedObjects;
    private HashMap limits;

    public MemoryTracker() {
        this.runner = new DelayedRunner();

        this.trackedObjects = new HashMap(20);
        this.limits = new HashMap(20);
    }

    private static MemoryTracker getInstance() {
        if (instance == null) {
            instance = new MemoryTracker();
        }
        return instance;
    }

    /**
     * Tells the MemoryTracker which classes to track.
     *
     * @param theClass the class to track
     * @param limit    initial limit value for this class
     */
    public static void register(Class theClass, int limit) {
        getInstance().registerClass(theClass, limit);
    }

    /**
     * To track any object, it must be passed here.
     * <p>
     * Important: before tracking an object, the class of the object must be
     * registered with the MemoryTracker.
     */
    public static void track(Tracked trackedObject) {
        getInstance().trackObject(trackedObject);
    }

    private synchronized void registerClass(Class theClass, int limit) {
        // Registering the same class again keeps its first limit.
        if (!trackedObjects.containsKey(theClass)) {
            this.limits.put(theClass, limit);
            this.trackedObjects.put(theClass, new WeakHashMap());
        }
    }

    private synchronized void trackObject(Tracked trackedObject) {
        // The lookup uses the exact runtime class, so a subclass of a registered class must be
        // registered separately.
        if (!trackedObjects.containsKey(trackedObject.getClass())) {
            throw new RuntimeException(
                    "Class " + trackedObject.getClass().getName()
                            + " has not been registered with the MemoryTracker.");
        }

        // Weak keys let tracked objects be garbage collected; the table holds only the instances
        // that are still alive.
        WeakHashMap table = (WeakHashMap) trackedObjects.get(trackedObject.getClass());
        table.put(trackedObject, true);
    }
}
