package com.lantarex.viewer.android.ui.scroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * Process-wide pool of 128x128 bitmaps; obtain and recycle are synchronized on the single
 * instance.
 */
public final class BitmapPool
{
    private static BitmapPool instance;

    public static BitmapPool getInstance()
    {
        // Lazy creation is not synchronized, so two threads calling this at once could each create
        // an instance.
        if (instance == null)
        {
            instance = new BitmapPool();
        }

        return instance;
    }

    private ArrayList inactiveBitmaps = new ArrayList(20);
    private ArrayList activeBitmaps = new ArrayList(20);

    private int createdCount = 0;

    public final synchronized Bitmap obtain(Bitmap.Config preferredConfig)
    {
        Bitmap result = null;

        // if there is already an existing, unused bitmap available in the pool
        if (this.inactiveBitmaps.size() > 0)
        {
            // pull it out so that we can re-use it
            result = (Bitmap)this.inactiveBitmaps.remove(0);
        }
        // else, if there is no unused bitmap available
        else
        {
            // count the created bitmaps
            this.createdCount++;

            // create a blank bitmap
            result = Bitmap.createBitmap(128, 128, preferredConfig);
        }

        // add the current bitmap to the list of active (used) bitmaps
        this.activeBitmaps.add(result);

        // return the bitmap that was created or found
        return result;
    }

    /**
     * Clear the bitmap and add it to the recycle list
     */
    public final synchronized void recycle(Bitmap value)
    {
        // The bitmap is filled opaque black, so a later user never sees old pixels.
        Canvas g = new Canvas(value);
        g.drawARGB(255, 0, 0, 0);

        this.activeBitmaps.remove(value);
        this.inactiveBitmaps.add(value);
    }

    @Override
    public final synchronized String toString()
    {
        return "BitmapManager: " + this.activeBitmaps.size() + " active bitmaps, "
                + this.inactiveBitmaps.size() + " inactive bitmaps";
    }
}
