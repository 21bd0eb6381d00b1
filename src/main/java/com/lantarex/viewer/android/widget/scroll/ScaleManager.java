package com.lantarex.viewer.android.widget.scroll;

import android.content.Context;
import android.graphics.Point;

import com.lantarex.viewer.android.utility.Configuration;
import com.lantarex.viewer.android.utility.Graphics;
import com.lantarex.viewer.android.widget.ScaleManagerListener;
import com.lantarex.viewer.android.widget.ScaledView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Maps content coordinates to view coordinates through one scale and one offset. The offset is
 * clamped so content does not scroll past its edges, and it is centred when the content is smaller
 * than the viewport. A sorted zoom-level list is rebuilt once both viewport and content sizes are
 * positive. zoomIn and zoomOut step through that list. setScale recentres so the scale centre
 * keeps its screen position. setListener must be called before any offset change, because
 * setOffset, setCenter, setScale and setViewport all notify the listener.
 */
public class ScaleManager implements ScaledView {
	private float mScaleCenterX;
	private float mScaleCenterY;
	private float mScale = 1.0f;
	private float mOffsetX;
	private float mOffsetY;
	private float mViewportWidth;
	private float mViewportHeight;
	private int mContentWidth = 0;
	private int mContentHeight = 0;
	private float mViewScaleOffsetX;
	private float mViewScaleOffsetY;
	/**
	 * Holds one density-based level until the sizes are known; after that it is rebuilt sorted,
	 * with duplicates kept.
	 */
	private ArrayList<Float> mZoomLevels = new ArrayList<Float>( 3 );
	private int mZoomIndex = 0;
	private Point mTempPoint = new Point();
	private Point mResultPoint = new Point();
	private ScaleManagerListener mListener;
	
	Context mContext;

	public ScaleManager( Context context ) {
		super();
		
		// Initial zoom level until viewport and content sizes are known
		mZoomLevels.add( Float.valueOf( Configuration.getRoundedDensity( context ) ) );
		mZoomIndex = 0;
		mContext = context;
	}

	public void setViewport(float w, float h) {
		mViewportWidth = w;
		mViewportHeight = h;
		// Re-derives the view offset of the scale point against the new viewport size, using the
		// last requested centre.
		setScaleCenter(mCenterX, mCenterY);

		updateZoomLevels();
	}

	@Override
	public float getOffsetX() {
		return mOffsetX;
	}

	@Override
	public float getOffsetY() {
		return mOffsetY;
	}

	@Override
	public float getScale() {
		return mScale;
	}

	@Override
	public int getState() {
		return -1;
	}

	@Override
	public void setState(int state) {}

	private float mCenterX;
	private float mCenterY;
	
	@Override
	public void setCenter(float x, float y) {
		mCenterX = x;
		mCenterY = y;
		
		float realContentWidth = mContentWidth * mScale;
		float realContentHeight = mContentHeight * mScale;
		float absX = x * mScale;
		float absY = y * mScale;
		float halfViewportWidth = mViewportWidth / 2;
		float oppositeWidth = realContentWidth - halfViewportWidth;
		float halfViewportHeight = mViewportHeight / 2;
		float oppositeHeight = realContentHeight - halfViewportHeight;

		// Example: viewport 800, content 1000 at scale 1. A centre of 100 gives 0. A centre of 900
		// gives -200, the far edge. A centre of 500 gives -100.
		float scrollX = absX <= halfViewportWidth ? 0 : (absX >= oppositeWidth ? -1
				* (realContentWidth - mViewportWidth) : -1 * (absX - (mViewportWidth / 2)));
		float scrollY = absY <= halfViewportHeight ? 0 : (absY >= oppositeHeight ? -1
				* (realContentHeight - mViewportHeight) : -1 * (absY - (mViewportHeight / 2)));
		this.setOffset(scrollX, scrollY);
	}

	@Override
	public void setContentSize(int width, int height) {
		mContentWidth = width;
		mContentHeight = height;
		
		updateZoomLevels();
	}

	/**
	 * Use this method to handle both initial setup of zoom levels
	 * and modifications on resize and content size change.
	 */
	private void updateZoomLevels() {
		if (mViewportWidth > 0.0f && mViewportHeight > 0.0f && mContentWidth > 0
				&& mContentHeight > 0) {
			
			mZoomLevels.clear();
			// Mode 0 is fit, mode 1 is fill
			float scaleToFit = Graphics.scaleForSize( mContentWidth, 
					mContentHeight, (int) mViewportWidth, (int) mViewportHeight, 
					0 );
			float scaleToFill = Graphics.scaleForSize( mContentWidth, 
					mContentHeight, (int) mViewportWidth, (int) mViewportHeight, 
					1 );
			
			float theScale = 1.f;
			
			// Adds 1, 0.66, 0.4356, and so on while they stay above fit. Example: fit 0.5 adds 1
			// and 0.66. If fit is 1 or more, nothing is added.
			while( theScale > scaleToFit ) {
				mZoomLevels.add( theScale );
				theScale *= 0.66f;
			}
			
			mZoomLevels.add( 1.5f );
			mZoomLevels.add( 2.0f );
			
			mZoomLevels.add( scaleToFit );
			mZoomLevels.add( scaleToFill );
			
			// Re-picks the index nearest the current scale, because the list's contents and order
			// have changed.
			Collections.sort( mZoomLevels );
			
			updateZoomLevel( this.mScale );
		}
	}


	@Override
	public void setOffset(float x, float y) {
		// If the scaled content is smaller than the viewport, center it instead of using the offset
		float realContentWidth = mContentWidth * mScale;
		float realContentHeight = mContentHeight * mScale;
		
		// Example: content 400 wide at scale 1 in an 800 viewport gives offset 200, and x is
		// ignored.
		if (realContentWidth < mViewportWidth) {
			mOffsetX = (mViewportWidth - realContentWidth) / 2f;
		} else {
			mOffsetX = x;
		}
		
		if (realContentHeight < mViewportHeight) {
			mOffsetY = (mViewportHeight - realContentHeight) / 2f;
		} else {
			mOffsetY = y;
		}
		
		mListener.onViewChanged();
	}

	
	@Override
	public void setOffsetX(float x) {
		this.setOffset( x, mOffsetY);
	}

	@Override
	public void setOffsetY(float y) {
		this.setOffset( mOffsetX, y );
	}

	@Override
	public float setScale(float newScale) {
		mScale = newScale;

		float scaleOffsetAbsX = mViewScaleOffsetX / mScale;
		float scaleOffsetAbsY = mViewScaleOffsetY / mScale;
		
		// mViewScaleOffset is the view distance from the viewport centre to the scale point, and
		// dividing by the new scale turns it into content units. The resulting offset works out to
		// the scale point's old view position minus its new scaled position, so that point stays
		// still on screen unless clamping intervenes.
		setCenter(mScaleCenterX + scaleOffsetAbsX, mScaleCenterY + scaleOffsetAbsY);
		
		updateZoomLevel( newScale );
		
		return mScale;
	}

	/**
	 * Scales the content to fit in the viewport, capped at the rounded density.
	 */
	@Override
	public float setScaleFit() {
		float scaleForFit = Graphics.scaleForSize( mContentWidth, mContentHeight, (int) mViewportWidth,
				(int) mViewportHeight, 0);
		
		// Rounded density is the upper limit even when fit would allow more.
		return this.setScale( Math.min(scaleForFit, Configuration.getRoundedDensity( mContext ) ) );
	}

    private void updateZoomLevel( float newScale ) {
    	int bestIndex = -1;
    	float bestDifference = 0;
		int nZoomLevels = mZoomLevels.size();
		
		for( int i = 0 ; i < nZoomLevels ; i++ ) {
			float z = mZoomLevels.get( i );
			float difference = Math.abs( newScale - z );
			// On equal distances the current index wins. This keeps zoomIn and zoomOut on the
			// level they just stepped to when levels are duplicated.
			if( bestIndex == -1 || difference < bestDifference
					|| ( difference == bestDifference && i == mZoomIndex ) ) {
				bestDifference = difference;
				bestIndex = i;
			}
		}
		
		if( bestIndex != -1 ) {
			// Found the best candidate level
			mZoomIndex = bestIndex;
		} else if( mZoomIndex >= nZoomLevels ){
			mZoomIndex = nZoomLevels - 1;
		}
    }
    
    
    /**
     * Scales the content to fill the viewport, capped at the rounded density.
     */
	@Override
	public float setScaleFill() {
		float scaleForFill = Graphics.scaleForSize( mContentWidth, mContentHeight, (int) mViewportWidth,
				(int) mViewportHeight, 1);
		
		// Update the zoom level to compute the correct indices.
		updateZoomLevel(scaleForFill);
		
		return this.setScale( Math.min(scaleForFill, Configuration.getRoundedDensity( mContext )) );
	}

	@Override
	public float zoomIn() {
		if( canZoomIn() ) {
			mZoomIndex++;
			// setScale re-runs updateZoomLevel with this exact level, so the stepped index holds.
			return this.setScale( mZoomLevels.get( mZoomIndex ) );
		} else {
			return this.mScale;
		}
	}

	@Override
	public float zoomOut() {
		if( canZoomOut() ) {
			mZoomIndex--;
			return this.setScale( mZoomLevels.get( mZoomIndex ) );
		} else {
			return this.mScale;
		}
	}

	@Override
	public boolean canZoomIn() {
		return mZoomIndex < mZoomLevels.size() - 1;
	}

	@Override
	public boolean canZoomOut() {
		return mZoomIndex > 0;
	}

	@Override
	public void setScaleCenter(float x, float y) {
		mScaleCenterX = x;
		mScaleCenterY = y;
	
		// Point holds ints, so the scale centre is truncated before conversion.
		mTempPoint.set( (int) x, (int) y );
		Point viewCoords = viewCoordinates( mTempPoint);

		mViewScaleOffsetX = (mViewportWidth / 2) - viewCoords.x;
		mViewScaleOffsetY = (mViewportHeight / 2) - viewCoords.y;
	}

	@Override
	public Point contentCoordinates(Point p) {
		// Both conversions write into the one shared mResultPoint. Callers must copy a result
		// before the next call, and values are truncated to ints.
		mResultPoint.set( p.x, p.y );
		
		mResultPoint.x -= getOffsetX();
		mResultPoint.y -= getOffsetY();
		
		mResultPoint.x /= getScale();
		mResultPoint.y /= getScale();
	
		return mResultPoint;
	}

	@Override
	public Point viewCoordinates(Point p) {
		mResultPoint.set( p.x, p.y );
		mResultPoint.x *= getScale();
		mResultPoint.y *= getScale();	
		
		mResultPoint.x += getOffsetX();
		mResultPoint.y += getOffsetY(); 
		
		return mResultPoint;
	}

	public void setListener(ScaleManagerListener listener) {
		this.mListener = listener;
	}
}
