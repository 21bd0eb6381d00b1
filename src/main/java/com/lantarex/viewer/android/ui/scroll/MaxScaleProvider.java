/*
 * Supplies the largest scale, which caps zoomToFit and is handed to the ZoomController.
 */
package com.lantarex.viewer.android.ui.scroll;

public interface MaxScaleProvider
{

    public abstract float getMaxScale();
}
