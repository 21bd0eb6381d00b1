package com.lantarex.viewer.android.widget.scroll;

import android.content.Context;
import android.graphics.Rect;

import com.lantarex.viewer.android.input.ScaleFilterSnap;
import com.lantarex.viewer.android.utility.Configuration;

import java.util.ArrayList;

/**
 * Clamps scales to a min and max and snaps them to fit, fill or integer multiples of the content
 * size when they come within 6%.
 */
public class ScaleFilter {

	public static final int SNAP_NONE = 0;
	public static final int SNAP_FIT = 1;
	public static final int SNAP_FILL = 2;

	private static final float SNAP_THRESHOLD_SCALING = 1.06f;

	private int mContentWidth = 0;
	private int mContentHeight = 0;
	/** Default viewport width until the real size is set. */
	private int mViewportWidth = 800;
	/** Default viewport height until the real size is set. */
	private int mViewportHeight = 600;

	private Context mContext;
	private ArrayList<ScaleFilterSnap> mSnapArray = new ArrayList<ScaleFilterSnap>();
	private int mSnapState = SNAP_NONE;
	private float mMinScale = 0.0f;
	private float mMaxScale = 2.0f;
	private float mScale = 1.0f;

	public ScaleFilter(Context context) {
		mContext = context;
		// The maximum scale is twice the rounded density.
		mMaxScale = Configuration.getRoundedDensity(context) * 2;
	}

	public float filterScale(float newScale) {
		mScale = newScale;
		// Round down to a multiple of 1/128
		mScale = (int)(mScale * 128) / (float)128;
		
		if (mScale > mMaxScale) {
			mScale = mMaxScale;
		} else if (mScale < mMinScale) {
			mScale = mMinScale;
		}
		mSnapState = SNAP_NONE;
		// Any snap target within the threshold moves the scale to the nearest snap by width, which
		// need not be the snap that matched the threshold.
		if (shouldSnap(mScale)) {
			// get the nearest snap
			ScaleFilterSnap snap = getNearestSnap(mScale);
			mScale = scaleForSnap(snap);
			mSnapState = snap.getID();
		}
		return mScale;
	}

	private void addSnap(ScaleFilterSnap snap) {
		mSnapArray.add(snap);
	}

	private ScaleFilterSnap snapForTargetHeight(int targetHeight) {
		// A content height of 0 gives an infinite or NaN ratio; updateSnapsAndScales checks for
		// zero content size before calling this.
		float contentRatio = (float) mContentWidth / (float) mContentHeight;
		float w = targetHeight * contentRatio;
		return new ScaleFilterSnap(-1, (int) w, targetHeight);
	}

	private ScaleFilterSnap snapForTargetWidth(int targetWidth) {
		float contentRatio = (float) mContentWidth / (float) mContentHeight;
		float h = targetWidth / contentRatio;
		return new ScaleFilterSnap(-1, targetWidth, (int) h);
	}

	private void clearSnaps() {
		mSnapArray.clear();
	}

	/**
	 * Returns the largest rectangle with the content's aspect ratio that fits inside
	 * the given snap size, relative to the upper left corner (0,0).
	 * @param snapWidth The snap width
	 * @param snapHeight The snap height
	 * @return A rectangle representing the bounding rect of the snap relative to the top left corner
	 */
	private Rect rectForSnap(int snapWidth, int snapHeight) {
		Rect rect = new Rect(0, 0, snapWidth, snapHeight);
		// Keeps the snap size as it is only when it equals the content size exactly.
		if (mContentWidth != rect.width() || mContentHeight != rect.height()) {
			float sourceRatio = (float) mContentWidth / (float) mContentHeight;
			float targetRatio = (float) rect.width() / (float) rect.height();
			if (sourceRatio > targetRatio) {
				// The content is wider than the snap size rectangle. Set the width of the
				// rect to the snap width and scale the height
				float h = rect.width() / sourceRatio;
				rect = new Rect(0, 0, rect.width(), (int) h);
			} else {
				float w = rect.height() * sourceRatio;
				rect = new Rect(0, 0, (int) w, rect.height());
			}
		}
		return rect;
	}

	private float scaleForCurrentSnap() {
		float scale = mScale;
		if (mSnapState != SNAP_NONE) {
			// loop over all the snaps, find the one matching mSnapState
			for (ScaleFilterSnap snap : mSnapArray) {
				// If no snap has the ID, the current scale is kept.
				if (snap.getID() == mSnapState) {
					scale = scaleForSnap(snap);
					break;
				}
			}
		}
		return scale;
	}

	private float scaleForSnap(ScaleFilterSnap snap) {
		// Snaps are compared by width only; the height follows from the content aspect ratio.
		return (float) snap.getWidth() / (float) mContentWidth;
	}

	private boolean shouldSnap(float scale) {
		boolean ret = false;
		for (ScaleFilterSnap snap : mSnapArray) {
			if (shouldSnap(scale, snap)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	private boolean shouldSnap(float scale, ScaleFilterSnap snap) {
		float scaledWidth = mContentWidth * scale;
		Rect snapRect = rectForSnap(snap.getWidth(), snap.getHeight());
		float candidateWidth = snapRect.width();
		// Snaps when the scaled width lies within a factor of 1.06 of the snap width. Example: a
		// width of 1000 matches from about 943.4 up to 1060.
		return scaledWidth > candidateWidth / SNAP_THRESHOLD_SCALING
				&& scaledWidth < candidateWidth * SNAP_THRESHOLD_SCALING;
	}

	private ScaleFilterSnap getNearestSnap(float scale) {
		ScaleFilterSnap nearestSnap = null;
		if(mSnapArray.size() == 0) {
			nearestSnap = null;
		} else {
			float scaledWidth = mContentWidth * scale;
			nearestSnap = mSnapArray.get(0);
			for (ScaleFilterSnap snap : mSnapArray) {
				if (Math.abs(scaledWidth - snap.getWidth()) < Math.abs(scaledWidth - nearestSnap.getWidth())) {
					nearestSnap = snap;
				}
			}
		}
		return nearestSnap;
	}

	/**
	 * This method is called whenever the content size is changed.
	 * @param width The new content width
	 * @param height The new content height
	 */
	public void setContentSize(int width, int height) {
		mContentWidth = width;
		mContentHeight = height;
		updateSnapsAndScales();
	}
/**
 * Called whenever the viewport is resized
 * @param width New viewport width
 * @param height New viewport height
 * @return The current scale, clamped to the new bounds
 */
	public float setViewportSize(int width, int height) {
		// Asserts are normally off on Android, so zero sizes are not rejected at run time.
		assert( width != 0 && height != 0 );
		
		mViewportWidth = width;
		mViewportHeight = height;
		updateSnapsAndScales();
		return mScale;
	}

	/**
	 * Updates the viewport size. If there was no previous size, the previous snap state
	 * is restored for the new viewport.
	 */
	public float setViewportSize(int width, int height, int oldw, int oldh) {
		// The snap state is saved first because the resize may change it through clamping.
		int previousSnapState = mSnapState;
		setViewportSize(width, height);
		// On the first real layout the old size is 0x0, so the saved snap is applied again against
		// the real viewport.
		if( 0 == oldw && 0 == oldh ) {
			mScale = setSnapState( previousSnapState );
		}
		return mScale;
	}
	
	public float setSnapState(int snapId) {
		mSnapState = snapId;
		mScale = scaleForCurrentSnap();
		boundsCheck();
		return mScale;
	}

	public int getSnapState() {
		return mSnapState;
	}
	
	private void boundsCheck() {
		if (mScale < mMinScale) {
			mScale = mMinScale;
		} else if (mScale > mMaxScale) {
			mScale = mMaxScale;
		}
	}
	
	/**
	 * When content or viewport change, we need to adjust our snap sizes and our min bounds. 
	 */
	private void updateSnapsAndScales() {
		// With no content size there are no ratios, so the old snaps stay and only the bounds are
		// enforced.
		if( mContentWidth == 0 || mContentHeight == 0) {
			boundsCheck();
			return;
		}
		
		float contentRatio = (float) mContentWidth / (float) mContentHeight;
		float displayRatio = (float) mViewportWidth / (float) mViewportHeight;
		clearSnaps();
		// Add snaps for each integer multiple of the content size up to the rounded density
		for( int i = 1; i <= Configuration.getRoundedDensity(mContext); i++ ) {
			// Integer multiple snaps use SNAP_NONE as their ID, so snapping to them reports no
			// snap state.
			addSnap(new ScaleFilterSnap(SNAP_NONE, i * mContentWidth, i * mContentHeight));
		}

		// add fit/fill snaps for the viewport
		if (contentRatio > displayRatio) {
			// width does not fit in height, so fit width on the screen, and then fill the height
			mSnapArray.add(snapForTargetWidth(mViewportWidth).setID(SNAP_FIT));
			mSnapArray.add(snapForTargetHeight(mViewportHeight).setID(SNAP_FILL));
		} else {
			mSnapArray.add(snapForTargetWidth(mViewportWidth).setID(SNAP_FILL));
			mSnapArray.add(snapForTargetHeight(mViewportHeight).setID(SNAP_FIT));
		}

		// make sure we don't scale down past the screen
		float scaleWidth = (float) mViewportWidth / (float) mContentWidth;
		float scaleHeight = (float) mViewportHeight / (float) mContentHeight;
		mMinScale = Math.min(scaleWidth, scaleHeight);
		// The minimum scale is never above 1, so content smaller than the viewport can still be
		// shown at 1:1.
		mMinScale = Math.min(mMinScale, 1.0f);
		boundsCheck();
	}
}
