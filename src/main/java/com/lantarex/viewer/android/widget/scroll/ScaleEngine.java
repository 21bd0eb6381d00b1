package com.lantarex.viewer.android.widget.scroll;

import android.content.Context;
import android.graphics.Point;

import com.lantarex.viewer.android.widget.ScaleManagerListener;
import com.lantarex.viewer.android.widget.ScaledView;

/**
 * ScaledView that sends each scale request through a ScaleFilter, for clamping and snapping, and
 * then applies the result through a ScaleManager.
 */
public class ScaleEngine implements ScaledView {
	private ScaleFilter mScaleFilter;
	private ScaleManager mScaleManager;
	
	/**
	 * Creates a new ScaleEngine with the supplied scale manager listener and Context.
	 */
	public ScaleEngine( ScaleManagerListener listener, Context context ) {
		super();
		this.mScaleManager = new ScaleManager( context );
		this.mScaleManager.setListener( listener );
		this.mScaleFilter = new ScaleFilter( context );
	}

	/**
	 * See {@link ScaledView#contentCoordinates(Point)}.
	 */
	@Override
	public Point contentCoordinates(Point viewCoordinates) {
		return this.mScaleManager.contentCoordinates(viewCoordinates);
	}

	/**
	 * See {@link ScaledView#getOffsetX()}.
	 */
	@Override
	public float getOffsetX() {
		return this.mScaleManager.getOffsetX();
	}

	/**
	 * See {@link ScaledView#getOffsetY()}.
	 */
	@Override
	public float getOffsetY() {
		return this.mScaleManager.getOffsetY();
	}

	/**
	 * See {@link ScaledView#getScale()}.
	 */
	@Override
	public float getScale() {
		return this.mScaleManager.getScale();
	}

	/**
	 * See {@link ScaledView#getState()}.
	 */
	@Override
	public int getState() {
		return this.mScaleFilter.getSnapState();
	}

	/**
	 * See {@link ScaledView#setState(int)}.
	 */
	@Override
	public void setState(int state) {
		// The filter turns the snap state into a scale, which the manager then applies.
		this.mScaleManager.setScale( this.mScaleFilter.setSnapState( state ) );
	}

	/**
	 * See {@link ScaledView#setCenter(float, float)}.
	 */
	@Override
	public void setCenter(float x, float y) {
		this.mScaleManager.setCenter(x, y);
	}

	/**
	 * See {@link ScaledView#setContentSize(int, int)}.
	 */
	@Override
	public void setContentSize(int width, int height) {
		// The filter is updated first so its snaps and bounds match the new content before the
		// manager rebuilds its zoom levels.
		this.mScaleFilter.setContentSize(width, height);
		this.mScaleManager.setContentSize(width, height);
	}

	/**
	 * See {@link ScaledView#setOffset(float, float)}.
	 */
	@Override
	public void setOffset(float x, float y) {
		this.mScaleManager.setOffset(x, y);
	}

	/**
	 * See {@link ScaledView#setOffsetX(float)}.
	 */
	@Override
	public void setOffsetX(float offsetX) {
		this.mScaleManager.setOffsetX(offsetX);
	}

	/**
	 * See {@link ScaledView#setOffsetY(float)}.
	 */
	@Override
	public void setOffsetY(float offsetY) {
		this.mScaleManager.setOffsetY(offsetY);
	}

	/**
	 * See {@link ScaledView#setScale(float)}.
	 */
	@Override
	public float setScale(float newScale) {
		// Only the filtered scale reaches the manager, so the view never goes beyond the filter's
		// bounds.
		return this.mScaleManager.setScale( this.mScaleFilter.filterScale( newScale ) );
	}

	/**
	 * See {@link ScaledView#setScaleFit()}.
	 */
	@Override
	public float setScaleFit() {
		// The manager applies its own fit scale; the returned value is filtered but not applied
		// again, so the two can differ.
		return this.mScaleFilter.filterScale( this.mScaleManager.setScaleFit() );
	}

	/**
	 * See {@link ScaledView#setScaleFill()}.
	 */
	@Override
	public float setScaleFill() {
		return this.mScaleFilter.filterScale( this.mScaleManager.setScaleFill() );
	}

	/**
	 * See {@link ScaledView#zoomIn()}.
	 */
	@Override
	public float zoomIn() {
		// The zoom step is applied unfiltered; only the return value goes through the filter.
		return this.mScaleFilter.filterScale( this.mScaleManager.zoomIn() );
	}

	/**
	 * See {@link ScaledView#zoomOut()}.
	 */
	@Override
	public float zoomOut() {
		return this.mScaleFilter.filterScale(  this.mScaleManager.zoomOut() );
	}

	/**
	 * See {@link ScaledView#canZoomIn()}.
	 */
	@Override
	public boolean canZoomIn() {
		return this.mScaleManager.canZoomIn();
	}

	/**
	 * See {@link ScaledView#canZoomOut()}.
	 */
	@Override
	public boolean canZoomOut() {
		return this.mScaleManager.canZoomOut();
	}

	/**
	 * See {@link ScaledView#setScaleCenter(float, float)}.
	 */
	@Override
	public void setScaleCenter(float x, float y) {
		this.mScaleManager.setScaleCenter(x, y);
	}

	/**
	 * See {@link ScaledView#viewCoordinates(Point)}.
	 */
	@Override
	public Point viewCoordinates(Point contentCoordinates) {
		return this.mScaleManager.viewCoordinates(contentCoordinates);
	}

	/**
	 * Triggered whenever the view size changes, this
	 * method will update the viewport, any scale snaps we have, and 
	 * possibly scale.
	 */
	public void onSizeChanged( int w, int h, int oldw, int oldh ) {
		// A zero width or height would give division by zero in the ratio and scale sums, so such
		// size changes are ignored.
		if( w != 0 && h != 0 ) {
			this.mScaleManager.setViewport( w, h );
			this.mScaleManager.setScale( this.mScaleFilter.setViewportSize( w, h, oldw, oldh ) );
		}
	}
}
