/*
 * Single-method callback that receives one string; PendingCallback.fire invokes it.
 */
package com.lantarex.viewer.android.model;

public interface StringCallback {
    void accept(String str);
}
