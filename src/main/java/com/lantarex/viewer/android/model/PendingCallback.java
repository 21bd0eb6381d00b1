/*
 * Pairs a StringCallback with a stored value and a name; fire passes that value to the callback
 * and can be called any number of times.
 */
package com.lantarex.viewer.android.model;

public final class PendingCallback {
    private String name;
    private StringCallback s;
    private String value;

    public PendingCallback(StringCallback s, String value, String name) {
        this.s = s;
        this.value = value;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void fire() {
        this.s.accept(this.value);
    }
}
