package com.lantarex.viewer.android.widget.scroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Abstract concept of a tile. A tile represents a section of the canvas that may be drawn to. 
 * This class maintains a single backing bitmap, which is painted manually through onDraw.
 */
abstract public class Tile {
  /** The approximate size of the tile along its width and height. */
  public static final int TILE_SIZE = 128;

  private static final int STATE_UNINITIALIZED = 0;
  private static final int STATE_INVALID       = 1;
  private static final int STATE_VALID         = 2;

  private Bitmap mBitmap;
  private TileManager mTileManager;
  private int mState = STATE_UNINITIALIZED;
  private int mRow;
  private int mColumn;
  private float mScale = 1.0f;
  private Rect mRect;
  private Rect mUpdateRegion;

  /**
   * A tile may be backed by some resources (i.e. a bitmap) that need to be acquired and 
   * released at run-time.
   */
  protected abstract void onCreate();
  protected abstract void onInitialize(Bitmap bitmap, Object state);
  protected abstract void onDraw(Bitmap bitmap, Rect clipRect, float scale, float tileScale, float offsetX, float offsetY, Object state);
  protected abstract void onUpdate(Bitmap bitmap, Object state);
  protected abstract void onReset(Rect rect, int row, int column, float scale);

  public Tile(TileManager tileManager) {
    mTileManager = tileManager;
    // The bitmap is taken from the shared BitmapManager and released only in destroy(), not in
    // recycle().
    mBitmap = BitmapManager.getInstance().obtain(TILE_SIZE, mTileManager.getBitmapConfig());
    clearBitmap();
    onCreate();
    resetProperties(0, 0, 1.0f);
  }

  /**
   * Fills the bitmap with opaque black so stale content never shows.
   */
  private void clearBitmap() {
    Canvas canvas = new Canvas(mBitmap);
    canvas.drawARGB(0xff, 0x00, 0x00, 0x00);
  }

  public void resetProperties(int row, int column, float scale) {
    mRow = row;
    mColumn = column;
    mScale = scale;
    // Tile side in image pixels. For example, a scale of 0.5 gives 128/0.5 = 256, so column 2
    // covers x from 512 to 768.
    int size = (int) (TILE_SIZE/mScale);
    mRect = new Rect(mColumn * size, mRow * size, 
                     (mColumn * size) + size, (mRow * size) + size);
    mUpdateRegion = new Rect(mRect);
    onReset(mRect, row, column, scale);
  }

  private void initializeIfNecessary(Object state) {
    switch (mState) {
      case STATE_UNINITIALIZED:
        // The tile manager paints the full tile area first, so onInitialize always sees the image
        // content at this tile's scale.
        mTileManager.onDraw(mBitmap, mScale, mRect);
        onInitialize(mBitmap, state);
        mState = STATE_INVALID;
        // The empty rect at the tile's top-left corner means no pending update; invalidate(Rect)
        // grows it by union.
        mUpdateRegion = new Rect(mRect.left, mRect.top, mRect.left, mRect.top);
        break;
    }
  }

  /**
   * Prepares the tile to draw itself to the specified canvas relative to the specified offset.
   * 
   * @param offsetX the offset to be applied to the x coordinate of the tile. 
   * @param offsetY the offset to be applied to the y coordinate of the tile. 
   * @param scale the scale to be applied to the tile. 
   * @param state object that can be used to provide rendering-specific information. 
   */
  public void draw(float offsetX, float offsetY, float scale, Object state) {
    // Initialization must run before the update check, because it moves the tile from
    // uninitialized to invalid.
    initializeIfNecessary(state);
    updateBitmapIfNecessary(state);
    onDraw(mBitmap, mRect, scale, mScale, offsetX, offsetY, state);
  }

  private void updateBitmapIfNecessary(Object state) {
    if (mState == STATE_INVALID) {
      // intersect() also clips the pending region to this tile; if nothing overlaps, the bitmap is
      // left as is but the tile is still marked valid.
      if (mUpdateRegion.intersect(mRect)) {
        mTileManager.onDraw(mBitmap, mScale, mRect);
        onUpdate(mBitmap, state);
      }
      mState = STATE_VALID;
      mUpdateRegion = new Rect(mRect.left, mRect.top, mRect.left, mRect.top);
    }
  }

  public float getScale() {
    return mScale;
  }

  public int getRow() {
    return mRow;
  }

  public int getColumn() {
    return mColumn;
  }

  /**
   * Resets the state of the tile such that the next invocation of draw will trigger 
   * onInitialize and onUpdate. 
   */
  public void reset() {
    mState = STATE_UNINITIALIZED;
  }

  /** 
   * Invalidates the tile such that the next invocation of draw will trigger onUpdate. 
   */
  public void invalidate() {
    invalidate(mRect);
  }

  public void invalidate(Rect region) {
    // An uninitialized tile will repaint fully on its next draw, so pending regions are not
    // tracked for it.
    if (mState != STATE_UNINITIALIZED) {
      mState = STATE_INVALID;
      mUpdateRegion.union(region);
    }
  }

  /** 
   * Called when the tile is no longer in use and its contents should be invalidated and 
   * cleared. This is invoked when the tile moves offscreen.
   */
  public void recycle() {
    // recycle() invalidates before clearing, so the tile is repainted the next time it is drawn.
    invalidate();
    clearBitmap();
  }

  /** 
   * Called when the tile should be permanently destroyed and all resources released. 
   * Tiles are frequently recycled to optimize performance (i.e. to avoid recreating 
   * bitmaps), but recycled bitmaps actually live until they are destroyed
   */
  public void destroy() {
    BitmapManager.getInstance().release(mBitmap);
  }

}
