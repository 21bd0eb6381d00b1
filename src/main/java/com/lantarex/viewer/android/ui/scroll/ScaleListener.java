/*
 * Receives the clamped scale and the live offset object whenever ScaleManager reports a change.
 */
package com.lantarex.viewer.android.ui.scroll;

import com.lantarex.viewer.android.app.util.ScaledPoint;

public interface ScaleListener
{

    public abstract void onScaleChanged(float scale, ScaledPoint offset);
}
