package com.lantarex.viewer.android.ui.scroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one cached tile bitmap onto the view canvas at the current scale and offset.
 */
public final class TileRenderer extends Tile
{
    public TileRenderer(TileManager manager)
    {
        super(manager);

        this.paint.setFilterBitmap(true);
    }

    private Matrix matrix = new Matrix();

    private Paint paint = new Paint();

    @Override
    protected final void onDraw(Bitmap bmp, Rect bounds, float scale, float tileScale, float offsetX,
            float offsetY, Object data, boolean grayscale)
    {
        // The data argument must be a Canvas, or this cast throws a ClassCastException.
        Canvas canvas = (Canvas)data;

        // ratio between the view scale and the tile's own scale
        float scaleX = scale / tileScale;
        float scaleY = scale / tileScale;

        // Start with a clean matrix
        this.matrix.reset();

        // Apply a scale first, so that everything in the matrix is scaled
        this.matrix.postScale(scaleX, scaleY);

        // Move the tile to its position in the view
        this.matrix.postTranslate(bounds.left * scale - offsetX, bounds.top * scale - offsetY);

        // Draw in grayscale when requested
        if (grayscale)
        {
            // Saturation 0 turns the bitmap gray; a new filter is built on every grayscale draw.
            ColorMatrix temp = new ColorMatrix();
            temp.setSaturation(0.0f);
            ColorMatrixColorFilter t = new ColorMatrixColorFilter(temp);
            this.paint.setColorFilter(t);
        }
        else
        {
            this.paint.setColorFilter(null);
        }

        // Now just draw our bitmap
        canvas.drawBitmap(bmp, this.matrix, this.paint);
    }
}
