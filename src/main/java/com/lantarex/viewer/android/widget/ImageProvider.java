package com.lantarex.viewer.android.widget;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Interface for providing an image.
 */
public interface ImageProvider {

    /**
     *
     * @return the width of this image
     */
    public int getWidth();

    /**
     *
     * @return the height of this image
     */
    public int getHeight();

    /**
     * Draws the image into a bitmap.
     *
     * @param bitmap  Bitmap to draw into.
     * @param scale   Scale the resulting bitmap by this amount.
     * @param dirty   Rectangle describing which regions of the image have changed.
     * @param cursorPosition Current x,y coordinates of the cursor.
     */
    public void draw(Bitmap bitmap, float scale, Rect dirty, Point cursorPosition);

    /**
     * @return Bitmap Configuration, used to create new Bitmaps that back
     *                this image.
     */
    public Bitmap.Config getBitmapConfig();

}
