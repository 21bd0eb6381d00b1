/*
 * Places a cursor image so that its hotspot pixel lands on a given view coordinate. The image is
 * drawn through a matrix: setPosition rebuilds it from the stored position and hotspot, and
 * setHotspot stores the new hotspot and then reapplies the current position.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

public class CursorView extends ImageView {

    private int mPositionX = 0;
    private int mPositionY = 0;
    private int mHotspotX = 0;
    private int mHotspotY = 0;
    /**
     * Display density; the image and hotspot are enlarged by it only when it exceeds 1.0.
     */
    private float mScale = 1.0f;

    public CursorView(Context context) {
        this(context, null, 0);
    }

    public CursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        mScale = metrics.density;

        setScaleType(ScaleType.MATRIX);
    }

    public void setHotspot(int hotspotX, int hotspotY) {
        mHotspotX = hotspotX;
        mHotspotY = hotspotY;
        setPosition(mPositionX, mPositionY);
    }

    public void setPosition(int positionX, int positionY) {
        mPositionX = positionX;
        mPositionY = positionY;

        Matrix matrix = new Matrix();

        int hotspotX = mHotspotX;
        int hotspotY = mHotspotY;

        if (mScale > 1.0f) {
            // The hotspot is scaled with the image so the same image pixel stays on the target; at
            // density 2.0 a hotspot of (3, 5) becomes (6, 10), and the compound assignment
            // truncates fractions.
            hotspotX *= mScale;
            hotspotY *= mScale;
            matrix.preScale(mScale, mScale);
        }

        // Translation is applied after scaling, so the shift is in view pixels; position (100, 50)
        // with hotspot (6, 10) puts the image's top-left corner at (94, 40).
        matrix.postTranslate(mPositionX - hotspotX, mPositionY - hotspotY);

        setImageMatrix(matrix);
    }
}
