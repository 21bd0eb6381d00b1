package com.lantarex.viewer.android.ui.scroll;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.lantarex.viewer.android.app.util.ScaleUtils;
import com.lantarex.viewer.android.ui.ThumbnailTarget;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps tiles covering the visible region at tileZoom and reuses off-screen tiles from a free
 * list.
 */
public final class TileManager
{

    private boolean grayscale;
    private ArrayList usedTiles;
    private Rect tempRect;
    private Rect visibleRect;
    private Rect viewportRect;
    private Rect scratchRect;
    private int viewWidth;
    private int viewHeight;
    private float scale;
    private float tileZoom;
    private float offsetX;
    private float offsetY;
    private ArrayList freeTiles;
    private ThumbnailTarget renderer;
    private TileFactory tileFactory;
    private boolean needsUpdate;

    public TileManager(TileFactory tilefactory)
    {
        scale = 1.0F;
        tileZoom = 1.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;
        usedTiles = new ArrayList();
        freeTiles = new ArrayList();
        scratchRect = new Rect(ScaleUtils.EMPTY_RECT);
        visibleRect = new Rect(ScaleUtils.EMPTY_RECT);
        viewportRect = new Rect(ScaleUtils.EMPTY_RECT);
        tempRect = new Rect(ScaleUtils.EMPTY_RECT);
        needsUpdate = true;
        tileFactory = tilefactory;
    }

    /**
     * Changing grayscale drops every tile and its bitmap so none are reused.
     */
    public final void setGrayscale(boolean grayscale)
    {
        if (this.grayscale != grayscale)
        {
            this.grayscale = grayscale;
            releaseAll();
        }
    }

    private synchronized void resetTileStates()
    {
        Iterator iterator;
        for (iterator = freeTiles.iterator(); iterator.hasNext(); ((Tile)iterator.next()).resetState()) { }
        for (iterator = usedTiles.iterator(); iterator.hasNext(); ((Tile)iterator.next()).resetState()) { }
    }

    /**
     * Iterates backwards because tiles are removed from usedTiles while scanning.
     */
    private synchronized void recycleOutOfBounds(float f, int k, int i, int j, int l)
    {
        for (int i1 = usedTiles.size() - 1; i1 >= 0; i1--)
        {
            Tile tile = (Tile)usedTiles.get(i1);
            if (k > tile.getColumn() || tile.getColumn() > i || j > tile.getRow() || tile.getRow() > l || tile.getScale() != f)
            {
                usedTiles.remove(tile);
                tile.clearTile();
                freeTiles.add(tile);
            }
        }

    }

    /**
     * Returns the existing tile at this position and scale, else reinitializes a free one, else
     * creates one.
     */
    private synchronized Tile obtainTile(float f, int k, int i)
    {
        Iterator iterator = usedTiles.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Tile tile = (Tile)iterator.next();
            if (tile.getScale() == f && tile.getRow() == k && tile.getColumn() == i)
            {
                return tile;
            }
        } while (true);
        Tile tile1;
        if (freeTiles.size() > 0)
        {
            tile1 = (Tile)freeTiles.remove(0);
            tile1.initialize(k, i, f);
            usedTiles.add(tile1);
            return tile1;
        } else
        {
            tile1 = tileFactory.createTile(this);
            tile1.initialize(k, i, f);
            usedTiles.add(tile1);
            return tile1;
        }
    }

    public final synchronized void recycleAll()
    {
        Iterator iterator = usedTiles.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Tile tile = (Tile)iterator.next();
            tile.clearTile();
            freeTiles.add(tile);
        } while (true);
        usedTiles.clear();
    }

    public final synchronized void releaseAll()
    {
        Iterator iterator = freeTiles.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ((Tile)iterator.next()).releaseBitmap();
        } while (true);
        Iterator iterator1 = usedTiles.iterator();
        do
        {
            if (!iterator1.hasNext())
            {
                break;
            }
            ((Tile)iterator1.next()).releaseBitmap();
        } while (true);
        freeTiles.clear();
        usedTiles.clear();
    }

    public final synchronized void invalidateRect(int k, int i, int j, int l)
    {
        // Converts the image rectangle into tile columns and rows; right and bottom are exclusive,
        // hence ceil minus one.
        float f = (int)(128F / tileZoom);
        int k1 = (int)Math.floor(k / f);
        int i1 = (int)Math.ceil((float)j / f) - 1;
        int j1 = (int)Math.floor(i / f);
        int l1 = (int)Math.ceil((float)l / f) - 1;
        Iterator iterator = usedTiles.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Tile tile = (Tile)iterator.next();
            int k2 = tile.getRow();
            int l2 = tile.getColumn();
            if (j1 <= k2 && k2 <= l1 && k1 <= l2 && l2 <= i1)
            {
                scratchRect.left = k;
                scratchRect.right = j;
                scratchRect.top = i;
                scratchRect.bottom = l;
                tile.markDirty(scratchRect);
            }
        } while (true);
    }

    public final synchronized void setScale(float f)
    {
        if (scale != f)
        {
            scale = f;
            // round the scale up to a power of two (at most 1) for tile rendering
            float f1;
            // For example, scale 0.3 stops at 0.25, so tileZoom is 0.5; any scale above 0.5 gives
            // 1.
            for (f1 = 0.5F; scale <= f1 && f1 > 0.001; f1 /= 2.0F) { }
            tileZoom = f1 * 2.0F;
            needsUpdate = true;
        }
    }

    public final synchronized void setOffsetX(float f)
    {
        // Offsets are stored negated, as the image position under the view origin.
        if (offsetX != -f)
        {
            offsetX = -f;
            needsUpdate = true;
        }
    }

    public final synchronized void setOffsetY(float f)
    {
        if (offsetY != -f)
        {
            offsetY = -f;
            needsUpdate = true;
        }
    }

    /**
     * Visible image rect comes from the offset and view size at the current scale; tiles outside
     * it are recycled before drawing.
     */
    public final synchronized void draw(Object obj)
    {
        visibleRect.left = (int)(offsetX / scale);
        visibleRect.right = (int)((offsetX + (float)viewWidth) / scale);
        visibleRect.top = (int)(offsetY / scale);
        visibleRect.bottom = (int)((offsetY + (float)viewHeight) / scale);
        float f = (int)(128F / tileZoom);
        int i = (int)Math.floor((float)visibleRect.left / f);
        int j = (int)Math.ceil((float)visibleRect.right / f) - 1;
        int k = (int)Math.floor((float)visibleRect.top / f);
        int l = (int)Math.ceil((float)visibleRect.bottom / f) - 1;
        recycleOutOfBounds(tileZoom, i, j, k, l);
        int i1 = i;
        while (i1 <= j) 
        {
            int j1 = k;
            do
            {
                if (j1 > l)
                {
                    break;
                }
                Tile tile = obtainTile(tileZoom, j1, i1);
                tile.draw(offsetX, offsetY, scale, obj, grayscale);
                j1++;
            } while (true);
            i1++;
        }
        needsUpdate = false;
    }

    public final synchronized void setViewSize(int k, int i)
    {
        viewWidth = k;
        viewHeight = i;
        // A new view size forces every tile to render again.
        resetTileStates();
    }

    public final synchronized boolean isDirty()
    {
        return needsUpdate;
    }

    /**
     * Renders only the part of the tile inside the renderer's image; without a renderer nothing is
     * drawn.
     */
    public final synchronized void renderTile(Bitmap bitmap2, float f, Rect rect)
    {
        if (renderer != null)
        {
            viewportRect.right = renderer.getWidth();
            viewportRect.bottom = renderer.getHeight();
            tempRect.set(rect);
            if (tempRect.intersect(viewportRect))
            {
                ThumbnailTarget thumbnailtarget = renderer;
                Point point = ScaleUtils.ORIGIN;
                thumbnailtarget.draw(bitmap2, f, tempRect);
            }
        }
    }

    public final synchronized void setRenderer(ThumbnailTarget thumbnailtarget)
    {
        renderer = thumbnailtarget;
    }

    /**
     * Without a renderer, bitmaps default to ARGB_8888.
     */
    public final android.graphics.Bitmap.Config getBitmapConfig()
    {
        if (renderer != null)
        {
            return renderer.getConfig();
        } else
        {
            return android.graphics.Bitmap.Config.ARGB_8888;
        }
    }
}
