/*
 * Keeps a grid of bitmap tiles covering the visible part of an image and draws them onto a canvas.
 * Callers set the scale, offsets and view size. draw then computes the visible image rectangle,
 * recycles tiles that fall outside it or belong to another tile scale, and obtains the rest; each
 * tile renders itself through renderTile into the ThumbnailTarget. Tiles move between a used list
 * and a free list, and releaseAll drops both lists and returns their bitmaps. Tile bookkeeping
 * runs under the manager's lock.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lantarex.viewer.android.app.util.ScaleUtils;
import com.lantarex.viewer.android.ui.ThumbnailTarget;

import java.util.ArrayList;
import java.util.Iterator;

public final class TileManager
{

    private boolean grayscale;
    /**
     * Tiles currently placed in the grid, identified by row, column and tile scale and searched
     * linearly.
     */
    private ArrayList usedTiles;
    private Rect tempRect;
    private Rect visibleRect;
    private Rect viewportRect;
    private Rect scratchRect;
    private int viewWidth;
    private int viewHeight;
    private float scale;
    /**
     * Tile scale: the view scale rounded up to a power of two, at most 1, which sets the grid's
     * tile size in image pixels.
     */
    private float tileZoom;
    /**
     * Offsets are stored negated, as setOffsetX and setOffsetY write them.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Cleared tiles kept for reuse, each still holding its bitmap.
     */
    private ArrayList freeTiles;
    private ThumbnailTarget renderer;
    private TileFactory tileFactory;
    /**
     * Set by scale or offset changes and cleared by draw; invalidateRect does not touch it.
     */
    private boolean needsUpdate;

    public TileManager(TileFactory tileFactory)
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
        this.tileFactory = tileFactory;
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
        // Both lists are reset, so every tile renders fully on its next draw.
        for (iterator = freeTiles.iterator(); iterator.hasNext(); ((Tile)iterator.next()).resetState()) { }
        for (iterator = usedTiles.iterator(); iterator.hasNext(); ((Tile)iterator.next()).resetState()) { }
    }

    private synchronized void recycleOutOfBounds(float tileScale, int firstColumn, int lastColumn, int firstRow, int lastRow)
    {
        // The loop walks backwards so that removing a tile does not skip the one after it.
        for (int index = usedTiles.size() - 1; index >= 0; index--)
        {
            Tile tile = (Tile)usedTiles.get(index);
            // A tile is recycled when it lies outside the visible row and column range or was made
            // at a different tile scale.
            if (firstColumn > tile.getColumn() || tile.getColumn() > lastColumn || firstRow > tile.getRow() || tile.getRow() > lastRow || tile.getScale() != tileScale)
            {
                usedTiles.remove(tile);
                tile.clearTile();
                freeTiles.add(tile);
            }
        }

    }

    private synchronized Tile obtainTile(float tileScale, int row, int column)
    {
        Iterator iterator = usedTiles.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Tile tile = (Tile)iterator.next();
            if (tile.getScale() == tileScale && tile.getRow() == row && tile.getColumn() == column)
            {
                return tile;
            }
        } while (true);
        Tile tile;
        // Free tiles are reused first, taken from the front, and the factory makes a new tile only
        // when none remain.
        if (freeTiles.size() > 0)
        {
            tile = (Tile)freeTiles.remove(0);
            tile.initialize(row, column, tileScale);
            usedTiles.add(tile);
            return tile;
        } else
        {
            tile = tileFactory.createTile(this);
            tile.initialize(row, column, tileScale);
            usedTiles.add(tile);
            return tile;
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
            // Tiles are cleared and marked dirty but keep their bitmaps.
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
        // Bitmaps go back to the pool and the tiles themselves are dropped, so new tiles obtain
        // fresh bitmaps in the current config.
        Iterator usedIterator = usedTiles.iterator();
        do
        {
            if (!usedIterator.hasNext())
            {
                break;
            }
            ((Tile)usedIterator.next()).releaseBitmap();
        } while (true);
        freeTiles.clear();
        usedTiles.clear();
    }

    public final synchronized void invalidateRect(int left, int top, int right, int bottom)
    {
        // This uses the same grid as draw: with tileZoom 0.5 tiles are 256 image pixels wide, so a
        // rect from 300 to 700 touches columns 1 and 2.
        float tileSize = (int)(128F / tileZoom);
        int firstColumn = (int)Math.floor(left / tileSize);
        int lastColumn = (int)Math.ceil(right / tileSize) - 1;
        int firstRow = (int)Math.floor(top / tileSize);
        int lastRow = (int)Math.ceil(bottom / tileSize) - 1;
        Iterator iterator = usedTiles.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Tile tile = (Tile)iterator.next();
            int row = tile.getRow();
            int column = tile.getColumn();
            if (firstRow <= row && row <= lastRow && firstColumn <= column && column <= lastColumn)
            {
                scratchRect.left = left;
                scratchRect.right = right;
                scratchRect.top = top;
                scratchRect.bottom = bottom;
                // Each overlapping tile receives the whole invalidated rect. scratchRect can be
                // reused because markDirty unions its values into the tile's own rect.
                tile.markDirty(scratchRect);
            }
        } while (true);
    }

    public final synchronized void setScale(float scale)
    {
        if (this.scale != scale)
        {
            this.scale = scale;
            // round the scale up to a power of two (at most 1) for tile rendering
            float zoom;
            // For scale 0.3 the loop stops at 0.25, which gives tileZoom 0.5; any scale above 0.5
            // gives 1.
            for (zoom = 0.5F; this.scale <= zoom && zoom > 0.001; zoom /= 2.0F) { }
            tileZoom = zoom * 2.0F;
            needsUpdate = true;
        }
    }

    public final synchronized void setOffsetX(float offsetX)
    {
        if (this.offsetX != -offsetX)
        {
            this.offsetX = -offsetX;
            needsUpdate = true;
        }
    }

    public final synchronized void setOffsetY(float offsetY)
    {
        if (this.offsetY != -offsetY)
        {
            this.offsetY = -offsetY;
            needsUpdate = true;
        }
    }

    public final synchronized void draw(Object canvas)
    {
        // This is the visible rect in image pixels: a stored offset of 200, view width 1000 and
        // scale 0.3 give left 666 and right 4000.
        visibleRect.left = (int)(offsetX / scale);
        visibleRect.right = (int)((offsetX + viewWidth) / scale);
        visibleRect.top = (int)(offsetY / scale);
        visibleRect.bottom = (int)((offsetY + viewHeight) / scale);
        // With tileZoom 0.5, tiles are 256 wide, so that rect spans columns 2 to 15; the ceil
        // minus one excludes a tile that starts exactly at the right edge.
        float tileSize = (int)(128F / tileZoom);
        int firstColumn = (int)Math.floor(visibleRect.left / tileSize);
        int lastColumn = (int)Math.ceil(visibleRect.right / tileSize) - 1;
        int firstRow = (int)Math.floor(visibleRect.top / tileSize);
        int lastRow = (int)Math.ceil(visibleRect.bottom / tileSize) - 1;
        // Out-of-range tiles are freed first, so obtainTile can reuse them for newly visible
        // cells.
        recycleOutOfBounds(tileZoom, firstColumn, lastColumn, firstRow, lastRow);
        int column = firstColumn;
        while (column <= lastColumn) 
        {
            int row = firstRow;
            do
            {
                if (row > lastRow)
                {
                    break;
                }
                Tile tile = obtainTile(tileZoom, row, column);
                // Each tile renders only if needed, then draws itself at the current offset and
                // scale.
                tile.draw(offsetX, offsetY, scale, canvas, grayscale);
                row++;
            } while (true);
            column++;
        }
        needsUpdate = false;
    }

    public final synchronized void setViewSize(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
        // A new view size forces a full re-render of every tile, used or free.
        resetTileStates();
    }

    public final synchronized boolean isDirty()
    {
        return needsUpdate;
    }

    public final synchronized void renderTile(Bitmap bitmap, float tileScale, Rect bounds)
    {
        // Nothing is rendered without a renderer. Bounds are clipped to the renderer's width and
        // height, and the tile is skipped if no overlap remains.
        if (renderer != null)
        {
            viewportRect.right = renderer.getWidth();
            viewportRect.bottom = renderer.getHeight();
            tempRect.set(bounds);
            if (tempRect.intersect(viewportRect))
            {
                renderer.draw(bitmap, tileScale, tempRect);
            }
        }
    }

    public final synchronized void setRenderer(ThumbnailTarget renderer)
    {
        this.renderer = renderer;
    }

    public final android.graphics.Bitmap.Config getBitmapConfig()
    {
        // Tiles take this config when they are created; without a renderer they fall back to
        // ARGB_8888.
        if (renderer != null)
        {
            return renderer.getConfig();
        } else
        {
            return android.graphics.Bitmap.Config.ARGB_8888;
        }
    }
}
