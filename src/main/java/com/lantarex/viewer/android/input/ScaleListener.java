package com.lantarex.viewer.android.input;

import com.lantarex.viewer.android.utility.Graphics;

/**
 * Receives pinch and zoom gestures in call order: beginScale, then setScaleCenter and setScale,
 * then endScale.
 */
public interface ScaleListener {
	// Called when scaling started.
	public void beginScale();

	// Called when scaling ended.
	public void endScale();

	// Called to set the centre of scaling.
	public void setScaleCenter(Graphics.Point p);

	// Called when scaling is changed
	public void setScale(float scale);

	//Called when zoomed in.
	public void zoomIn();

	//Called when zoomed out.
	public void zoomOut();
}
