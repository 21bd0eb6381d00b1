package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lantarex.viewer.android.app.util.OffsetPoint;

/**
 * Draws the remote cursor bitmap at a position, offset by a hot spot and scaled for display
 * density.
 */
public class CursorView extends ImageView {
    private OffsetPoint hotSpot = new OffsetPoint(0.0F, 0.0F);

    private int hotSpotX = 0;

    private int hotSpotY = 0;

    private float scale = 1F;

    private float baseScale;

    public CursorView(Context context) {
        this(context, null);
    }

    public CursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The third argument is the default style attribute passed on to ImageView.
     */
    public CursorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // We set a scale on the cursor image, based on how dense the display is. If the display is
        // low-density, we just take a scale of 1 (i.e. don't scale).
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);
        // Density is clamped to at least 1, so low-density screens never shrink the cursor.
        baseScale = Math.max(metrics.density, 1F);
        scale = baseScale;
        // MATRIX scale type is needed for the matrix set in setPosition to take effect.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Hot spot coordinates are in unscaled bitmap pixels. setPosition multiplies them by the
     * current scale.
     */
    public final void setHotSpot(int newHotSpotX, int newHotSpotY) {
        hotSpotX = newHotSpotX;
        hotSpotY = newHotSpotY;
        // Reapply the current position with the new hot spot.
        setPosition(hotSpot);
    }

    /**
     * The point is stored so that later hot spot or bitmap changes can reapply it.
     */
    public final void setPosition(OffsetPoint offsetpoint) {
        hotSpot = offsetpoint;
        // Use a matrix so we can scale the bitmap.
        Matrix matrix = new Matrix();
        float hotSpotScaledX = scale * hotSpotX;
        float hotSpotScaledY = scale * hotSpotY;
        // The scale is applied before the translation, so the translation is in view pixels and is
        // not scaled again.
        matrix.preScale(scale, scale);
        matrix.postTranslate(hotSpot.x - hotSpotScaledX, hotSpot.y - hotSpotScaledY);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // If the cursor shape is large, we scale it down to at most 32 dp high or wide (depending
        // on which dimension is largest). This has to be done before setPosition(), because
        // setPosition() applies the scaling to the matrix.
        float maxImageSize = 32F;
        int bitmapSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 64 px bitmap at density 2 gives scale 2 * (32 / 64) = 1. A 16 px bitmap keeps
        // scale 2.
        scale = baseScale * ((bitmapSize > maxImageSize) ? (maxImageSize / bitmapSize) : 1F);

        setPosition(hotSpot);

        // Smooth the bitmap when it is scaled.
        BitmapDrawable drawable = new BitmapDrawable(super.getResources(), bitmap);
        drawable.setFilterBitmap(true);

        super.setImageDrawable(drawable);
    }
}
