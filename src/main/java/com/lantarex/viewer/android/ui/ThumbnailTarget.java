package com.lantarex.viewer.android.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A target for thumbnails.
 */
public interface ThumbnailTarget {
    /**
     * Returns the width of the thumbnail.
     */
    int getWidth();

    /**
     * Returns the height of the thumbnail.
     */
    int getHeight();

    /**
     * Returns the thumbnail configuration.
     */
    Bitmap.Config getConfig();

    /**
     * Receives a thumbnail bitmap together with its scale and source rectangle.
     *
     * @param bitmap Bitmap object to render
     * @param scale Scaling value for the thumbnail
     * @param srcRect Source region of the thumbnail
     */
    void draw(Bitmap bitmap, float scale, Rect srcRect);
}
