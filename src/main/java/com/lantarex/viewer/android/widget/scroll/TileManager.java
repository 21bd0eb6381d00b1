/*
 * Maintains a grid of bitmap tiles covering the visible part of an image and redraws it as scale,
 * offset or viewport change. draw maps the viewport to image-space rows and columns and moves
 * tiles outside that range, or at another tile scale, to the recycled list. It then finds, reuses
 * or creates a tile for each visible cell and has it paint. Tiles fill their bitmaps by calling
 * back into onDraw, which clips to the image provider's bounds.
 */
package com.lantarex.viewer.android.widget.scroll;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lantarex.viewer.android.utility.Graphics;
import com.lantarex.viewer.android.widget.ImageProvider;

import java.util.ArrayList;

public class TileManager {

  /**
   * Holds at most one tile per scale, row and column, because getTile returns an existing match
   * before adding one.
   */
  private ArrayList<Tile> mActiveTiles;
  private ArrayList<Tile> mRecycledTiles;
  private TileCreator mTileCreator;
  private ImageProvider mImageProvider;
  private float mScale = 1.0f;
  /**
   * Power-of-two scale chosen by setScale; one tile spans TILE_SIZE / mTileScale image pixels.
   */
  private float mTileScale = 1.0f;
  /**
   * Holds the negation of the value given to setOffsetX or setOffsetY.
   */
  private float mOffsetX = 0.0f;
  private float mOffsetY = 0.0f;
  private Rect mInvalidateRect;
  private Rect mClipRect;
  private Rect mImageRect;
  private Rect mDrawRect;
  private int mViewportWidth;
  private int mViewportHeight;
  private boolean mRequiresRender = true;


  public TileManager(TileCreator tileCreator) {
    mActiveTiles = new ArrayList<Tile>();
    mRecycledTiles = new ArrayList<Tile>();
    mTileCreator = tileCreator;
    mInvalidateRect = new Rect(Graphics.RECT_ZERO);
    mClipRect = new Rect(Graphics.RECT_ZERO);
    mImageRect = new Rect(Graphics.RECT_ZERO);
    mDrawRect = new Rect(Graphics.RECT_ZERO);
  }

  /**
   * Makes every tile, active and recycled, redo its full initial paint on its next draw.
   */
  private synchronized void resetTiles() {
    for (Tile tile : mRecycledTiles) {
      tile.reset();
    }
    for (Tile tile : mActiveTiles) {
      tile.reset();
    }
  }

  private synchronized void recycleTiles(float scale, int startColumn, int endColumn, int startRow, int endRow) {
    // Walks from the end so that a removal does not shift the indices still to be visited.
    for (int i = mActiveTiles.size() - 1; i >= 0; i--) {
      Tile tile = mActiveTiles.get(i);
      if (!(startColumn <= tile.getColumn() && tile.getColumn()  <= endColumn && 
          startRow    <= tile.getRow()    && tile.getRow()     <= endRow    && 
          tile.getScale() == scale)) {
        mActiveTiles.remove(tile);
        tile.recycle();
        mRecycledTiles.add(tile);
      }
    }
  }

  private synchronized Tile getTile(Object state, float scale, int row, int column) {
    for (Tile tile: mActiveTiles) {
      if (tile.getScale() == scale && tile.getRow() == row && tile.getColumn() == column) {
        return tile;
      }
    }
    // Takes the earliest recycled tile; resetProperties recomputes its rect for the new cell.
    if (mRecycledTiles.size() > 0) {
      Tile tile = mRecycledTiles.remove(0);
      tile.resetProperties(row, column, scale);
      mActiveTiles.add(tile);
      return tile;
    }
    Tile tile = mTileCreator.onCreateTile(this);
    tile.resetProperties(row, column, scale);
    mActiveTiles.add(tile);
    return tile;
  }

  /**
   * Clears each active tile's bitmap but keeps the tile for reuse, whereas clear releases the
   * bitmaps.
   */
  public synchronized void invalidate() {
    for (Tile tile : mActiveTiles) {
      tile.recycle();
      mRecycledTiles.add(tile);
    }
    mActiveTiles.clear();
  }

  /**
   * Clears all tiles including the recycled ones.
   */
  public synchronized void clear() {
    for (Tile tile : mRecycledTiles) {
      tile.destroy();
    }
    for (Tile tile : mActiveTiles) {
      tile.destroy();
    }
    mRecycledTiles.clear();
    mActiveTiles.clear();
  }

  public synchronized void invalidate(int left, int top, int right, int bottom) {    
    // Uses the current tile scale: at mTileScale 0.5 the size is 256, so left 300 and right 700
    // cover columns 1 through 2.
    int size = (int) (Tile.TILE_SIZE/mTileScale);
    int startColumn = (int) Math.floor((float)left/size);
    int endColumn   = (int) Math.ceil((float)right/size) - 1;
    int startRow    = (int) Math.floor((float)top/size);
    int endRow      = (int) Math.ceil((float)bottom/size) - 1;
    for (Tile tile : mActiveTiles) {
      int row = tile.getRow();
      int column = tile.getColumn();
      if (startRow <= row && row <= endRow && startColumn <= column && column <= endColumn) {
        mInvalidateRect.left = left;
        mInvalidateRect.right = right;
        mInvalidateRect.top = top;
        mInvalidateRect.bottom = bottom;
        // The tile merges the rect into its pending update region, so one shared rect can be
        // passed to every matching tile.
        tile.invalidate(mInvalidateRect);
      }
    }
  }

  public synchronized void setScale(float scale) {
    if (mScale != scale) {
      mScale = scale;
      // Picks the smallest step from 1 down to 0.03125 that is not below the scale, capped at 1.
      // For example, 0.3 gives 0.5, 2 gives 1 and 0.01 gives 0.03125.
      if (mScale > 0.5f) {
        mTileScale = 1.0f;
      } else if (mScale > 0.25f) {
        mTileScale = 0.5f;
      } else if (mScale > 0.125f) {
        mTileScale = 0.25f;
      } else if (mScale > 0.0625f) {
        mTileScale = 0.125f;
      } else if (mScale > 0.03125) {
        mTileScale = 0.0625f;
      } else {
        mTileScale = 0.03125f;
      }
      mRequiresRender = true;
    }
  }

  public synchronized float getScale() {
    return mScale;
  }

  public synchronized void setOffsetX(float offsetX) {
    // Compares against the negated value, so an unchanged offset leaves mRequiresRender as it is.
    if (mOffsetX != -offsetX) {
      mOffsetX = -offsetX;
      mRequiresRender = true;
    }
  }

  public synchronized float getOffsetX() {
    return mOffsetX;
  }

  public synchronized void setOffsetY(float offsetY) {
    if (mOffsetY != -offsetY) {
      mOffsetY = -offsetY;
      mRequiresRender = true;
    }
  }

  public synchronized float getOffsetY() {
    return mOffsetY;
  }

  public synchronized void draw(Object state) {
    // Determine which tiles are in the viewport
    mClipRect.left = (int)(mOffsetX / mScale);
    // Gives the viewport in image pixels. For example, scale 1, tile scale 1, stored offset 100
    // and width 300 give left 100 and right 400, so columns 0 through 3 are drawn.
    mClipRect.right = (int)((mViewportWidth + mOffsetX) / mScale);
    mClipRect.top = (int)(mOffsetY / mScale);
    mClipRect.bottom = (int)((mViewportHeight + mOffsetY) / mScale);
    int size = (int) (Tile.TILE_SIZE/mTileScale);
    int startColumn = (int) Math.floor((float)mClipRect.left/size);
    int endColumn   = (int) Math.ceil((float)mClipRect.right/size) - 1;
    int startRow    = (int) Math.floor((float)mClipRect.top/size);
    int endRow      = (int) Math.ceil((float)mClipRect.bottom/size) - 1;

    // Recycle any tiles outside the visible rows and columns, or at another scale,
    // so they can be re-used
    recycleTiles(mTileScale, startColumn, endColumn, startRow, endRow);

    // Draw every tile in the viewport
    for (int column = startColumn; column <= endColumn; column++) {
      for (int row = startRow; row <= endRow; row++) {
        Tile tile = getTile(state, mTileScale, row, column);
        // Tile.draw calls back into onDraw while this lock is held; Java monitors are reentrant,
        // so that call proceeds.
        tile.draw(mOffsetX, mOffsetY, mScale, state);
      }
    }

    mRequiresRender = false;
  }

  public synchronized void setViewport(int width, int height) {
    mViewportWidth = width;
    mViewportHeight = height;
    resetTiles();
  }

  public synchronized float getViewportWidth() {
    return mViewportWidth;
  }

  public synchronized float getViewportHeight() {
    return mViewportHeight;
  }

  public synchronized boolean requiresRender() {
    return mRequiresRender;
  }

  /**
   * Called by tiles to fill their bitmaps; it draws nothing without an image provider or when the
   * region lies wholly outside the image.
   */
  public synchronized void onDraw(Bitmap bitmap, float scale, Rect region) {
    if (mImageProvider != null) {
      mImageRect.right = mImageProvider.getWidth();
      mImageRect.bottom = mImageProvider.getHeight();
	  mDrawRect.set(region);
      if (mDrawRect.intersect(mImageRect)) {
        mImageProvider.draw(bitmap, scale, mDrawRect, Graphics.POINT_ZERO);
      }
    }
  }

  public synchronized void setImageProvider(ImageProvider imageProvider) {
    mImageProvider = imageProvider;
  }

  /**
   * Tile's constructor calls this, so setImageProvider must run before draw creates the first
   * tile.
   */
  public Bitmap.Config getBitmapConfig() {
    return mImageProvider.getBitmapConfig();
  }

}
