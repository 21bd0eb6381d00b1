/*
 * Scales an image to cover its frame, anchored at the left and bottom, by computing an image
 * matrix each time the frame is set.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewScaledLeft extends ImageView
{
    public ImageViewScaledLeft(Context context)
	{
	    super(context);
	    setScaleType(ScaleType.MATRIX);
	}

	public ImageViewScaledLeft(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
        setScaleType(ScaleType.MATRIX);
	}

	public ImageViewScaledLeft(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
	}

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        boolean changed = super.setFrame( l, t, r, b );

        ScaleType scaleType = getScaleType();
        if (scaleType != ScaleType.MATRIX)
            return changed;

        float frameWidth = r - l;
        float frameHeight = b - t;

        // With no drawable, there is nothing to scale, so the frame's result is returned.
        if (getDrawable() == null)
            return changed;

        float drawableWidth = getDrawable().getIntrinsicWidth();
        float drawableHeight = getDrawable().getIntrinsicHeight();
        // The larger of the two ratios makes the image cover the frame. E.g. a 200x100 frame with
        // a 100x100 drawable gives scale 2, so the image is drawn at 200x200.
        float scale = Math.max(frameWidth / drawableWidth, frameHeight / drawableHeight);

        Matrix m = new Matrix();
        m.setScale(scale, scale);
        // Moves the image up by its overflow so its bottom edge meets the frame's: in that example
        // y = 100 - 200 = -100, which cuts off the top half.
        float y = frameHeight - (drawableHeight * scale);
        m.postTranslate(0, y);
        setImageMatrix(m);

        // True is returned whenever the matrix was set, even if the frame itself did not change.
        return true;
    }
}
