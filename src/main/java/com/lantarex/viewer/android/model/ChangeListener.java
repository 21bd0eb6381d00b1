/*
 * Callback that ConnectionRegistry invokes, through ListenerNotifier on the main looper, after
 * each change.
 */
package com.lantarex.viewer.android.model;

public interface ChangeListener {
    void onChanged();
}
