/*
 * Scales its drawable to cover the whole frame while keeping its aspect ratio, aligned to the left
 * and bottom edges. The matrix is recomputed on every frame change while the scale type is MATRIX,
 * which each constructor sets through setup.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewScaledLeft extends ImageView {

    public ImageViewScaledLeft(Context context) {
        super(context);
        setup();
    }

    public ImageViewScaledLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ImageViewScaledLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        setScaleType(ScaleType.MATRIX);
    }


    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean change = super.setFrame(l, t, r, b);
        if ( ScaleType.MATRIX.equals(getScaleType()) ) {
            float imageWidth = getDrawable().getIntrinsicWidth();
            float imageHeight = getDrawable().getIntrinsicHeight();

            float frameWidth = ( float) (r - l);
            float frameHeight = ( float) (b - t);

            float fitHorizontallyScaleFactor = (float) frameWidth / imageWidth;
            float fitVerticallyScaleFactor = (float) frameHeight / imageHeight;

            // The larger factor makes the image cover both dimensions and crops the other; a
            // 100x50 image in a 200x200 frame gets factor 4 and becomes 400x200, overflowing to
            // the right.
            float scaleFactor = Math.max(fitHorizontallyScaleFactor, fitVerticallyScaleFactor );

            float newImageHeight = imageHeight * scaleFactor;
            Matrix m = new Matrix();
            m.setScale(scaleFactor, scaleFactor);
            // Moves the scaled image so its bottom meets the frame's bottom; extra height is cut
            // at the top, and extra width is cut on the right because x is never shifted.
            m.postTranslate(0, frameHeight - newImageHeight);
            setImageMatrix(m);
            // A change is reported even when the frame size stayed the same, because the matrix
            // was rebuilt.
            change = true;
        }
        return change;
    }

}
