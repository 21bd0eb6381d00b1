/*
 * Push and pop contract used by the view walker. Check isEmpty before calling pop.
 */
package com.lantarex.viewer.android.utility;

public interface Stack<T> {
    void push(T item);
    T pop();
    boolean isEmpty();
}
