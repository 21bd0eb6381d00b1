package com.lantarex.viewer.android.app.util;

import java.util.LinkedList;

/**
 * Manages a collection of objects with a bounded size.  As items are added to the collection, if
 * the number of objects in the collection exceeds the specified bound, the oldest object
 * in the collection is removed from the collection.
 */
public final class BoundedQueue {

    private LinkedList items;
    private int capacity;

    /**
     * With a capacity of 0 or less, every added item is evicted at once, so the queue stays empty.
     */
    public BoundedQueue(int capacity) {
        this.items = new LinkedList();
        this.capacity = capacity;
    }

    public final void add(Object item) {
        items.add(item);
        // Evicts from the head, the oldest item; because size exceeds capacity by at most one, a
        // single removal is enough.
        if (items.size() > capacity) {
            items.remove();
        }
    }

    public final Object remove() {
        // remove() throws NoSuchElementException when the queue is empty.
        return items.remove();
    }

    public final void clear() {
        items.clear();
    }

    public final int size() {
        return items.size();
    }
}
