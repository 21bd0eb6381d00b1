/*
 * Contract for a view showing content at a scale and offset. It covers zoom in/out with limit
 * checks, fit and fill scaling, centring, state, and converting points between screen and content
 * coordinates.
 */
package com.lantarex.viewer.android.widget;

import android.graphics.Point;

public interface ScaledView {

	boolean canZoomIn();

	boolean canZoomOut();

	Point contentCoordinates(Point screenPoint);

	float getOffsetX();

	float getOffsetY();

	float getScale();

	int getState();

	void setCenter(float x, float y);

	void setContentSize(int width, int height);

	void setOffset(float offsetX, float offsetY);

	void setOffsetX(float offsetX);

	void setOffsetY(float offsetY);

	float setScale(float scale);

	void setScaleCenter(float x, float y);

	float setScaleFill();

	float setScaleFit();

	void setState(int state);

	Point viewCoordinates(Point contentPoint);

	float zoomIn();

	float zoomOut();

}
