/*
 * A square piece of the image, rendered into a pooled bitmap and drawn each frame by a subclass's
 * onDraw. Its row, column and tile scale fix its bounds in image pixels. state records whether it
 * needs a full render (0), a render after being dirtied (1), or none (2). TileManager drives it
 * through initialize, markDirty, resetState and releaseBitmap.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

public abstract class Tile
{

    private Bitmap bitmap;
    private Rect bounds;
    private int column;
    private Rect dirtyRect;
    private TileManager manager;
    private float scale;
    private int row;
    private int state;

    public Tile(TileManager manager)
    {
        state = 0;
        scale = 1.0F;
        this.manager = manager;
        // The bitmap comes from BitmapPool in the manager's current config and is cleared before
        // first use.
        bitmap = BitmapPool.getInstance().obtain(manager.getBitmapConfig());
        clearBitmap();
        initialize(0, 0, 1.0F);
    }

    private void clearBitmap()
    {
        (new Canvas(bitmap)).drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
    }

    public final void initialize(int row, int column, float scale)
    {
        this.row = row;
        this.column = column;
        this.scale = scale;
        // Each tile is 128 output pixels wide at its scale, so row 2, column 3 at scale 0.5 covers
        // image pixels 768 to 1024 across and 512 to 768 down.
        int size = (int)(128F / scale);
        int left = column * size;
        int top = row * size;
        bounds = new Rect(left, top, left + size, top + size);
        dirtyRect = new Rect(bounds);
    }

    protected abstract void onDraw(Bitmap bitmap, Rect bounds, float scale, float tileScale, float offsetX, float offsetY, Object canvas, boolean grayscale);

    public final void draw(float offsetX, float offsetY, float viewScale, Object canvas, boolean grayscale)
    {
label0:
        {
            switch (state)
            {
            default:
                break;

            // The zero-size dirty rect set here fails the overlap test below, so the fall-through
            // does not render the tile twice.
            case 0: // '\0'
                manager.renderTile(bitmap, scale, bounds);
                state = 1;
                dirtyRect = new Rect(bounds.left, bounds.top, bounds.left, bounds.top);
                // fall through: a fresh render also settles the dirty state

            case 1: // '\001'
                // Any overlap re-renders the whole tile, not just the dirty part.
                if (dirtyRect.intersect(bounds))
                {
                    manager.renderTile(bitmap, scale, bounds);
                }
                state = 2;
                dirtyRect = new Rect(bounds.left, bounds.top, bounds.left, bounds.top);
                break;

            case 2: // '\002'
                break label0;
            }
        }
        // onDraw runs in every state, after any render that is needed.
        onDraw(bitmap, bounds, viewScale, scale, offsetX, offsetY, canvas, grayscale);
    }

    public final float getScale()
    {
        return scale;
    }

    public final int getRow()
    {
        return row;
    }

    public final int getColumn()
    {
        return column;
    }

    public final void resetState()
    {
        state = 0;
    }

    public final void markDirty(Rect rect)
    {
        // An unrendered tile ignores dirtying, because its next draw renders all of it anyway.
        if (state != 0)
        {
            state = 1;
            dirtyRect.union(rect);
        }
    }

    public final void clearTile()
    {
        markDirty(bounds);
        clearBitmap();
    }

    public final void releaseBitmap()
    {
        BitmapPool.getInstance().recycle(bitmap);
    }
}
