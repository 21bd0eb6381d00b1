package com.lantarex.viewer.android.input.touch;

import com.lantarex.viewer.android.utility.Graphics;

/**
 * Small interface through which touch adapter implementations report touches
 * back to the TouchAdapter.
 */
interface TouchAdapterListener {
    /**
     * touchID links the begin, move and end calls for one touch.
     */
    void touchesBegan(int touchID, Graphics.Point point, long timestamp);
    void touchesMoved(int touchID, Graphics.Point point, long timestamp);
    /**
     * After this call the touchID is no longer tracked by the TouchAdapter.
     */
    void touchesEnded(int touchID, Graphics.Point point, long timestamp);
}
