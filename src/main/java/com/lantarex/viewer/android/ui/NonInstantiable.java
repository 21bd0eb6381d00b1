/*
 * Its only public constructor ignores its byte argument.
 */
package com.lantarex.viewer.android.ui;

public final class NonInstantiable {

    private NonInstantiable() {
    }

    public NonInstantiable(byte marker) {
        this();
    }

}
