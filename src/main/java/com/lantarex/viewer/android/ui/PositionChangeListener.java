package com.lantarex.viewer.android.ui;

/**
 * Reports an item moving from one index to another.
 */
public interface PositionChangeListener {
    void onPositionChanged(int fromPosition, int toPosition);
}
