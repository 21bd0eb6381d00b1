/*
 * Receives touches forwarded by TouchAdapter; moved and ended calls also pass the touch's last
 * recorded point.
 */
package com.lantarex.viewer.android.input.touch;

import com.lantarex.viewer.android.utility.Graphics;

public interface TouchListener {
    public void touchBegan(Graphics.Point p, long timestamp);
    public void touchMoved(Graphics.Point previous, Graphics.Point current, long timestamp);
    public void touchEnded(Graphics.Point previous, Graphics.Point current, long timestamp);
}
