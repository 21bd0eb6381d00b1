/*
 * Callback interface with a single no-argument method, onViewChanged().
 */
package com.lantarex.viewer.android.widget;

public interface ScaleManagerListener {
    public void onViewChanged();
}
