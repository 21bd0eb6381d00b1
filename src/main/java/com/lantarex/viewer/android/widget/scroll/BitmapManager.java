/*
 * Pools square bitmaps for tiles. obtain hands out a free bitmap when one exists and otherwise
 * creates a new one. release blackens a bitmap and returns it to the free list. Both lists are
 * guarded by the instance lock.
 */
package com.lantarex.viewer.android.widget.scroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

public class BitmapManager {
	private static BitmapManager sBitmapManager;

	private ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>(20);
	private ArrayList<Bitmap> mActiveBitmaps = new ArrayList<Bitmap>(20);
	private int mBitmapCount = 0;

	public static BitmapManager getInstance() {
		if (sBitmapManager == null)
			sBitmapManager = new BitmapManager();
		return sBitmapManager;
	}
	
	public synchronized Bitmap obtain(int tileSize, Bitmap.Config bitmapConfig
			) { 		
		Bitmap bitmap;
		
		// A free bitmap is reused whatever tileSize and config are passed, so only the first
		// creation honours them.
		if (mBitmaps.size() > 0) {
			bitmap = mBitmaps.remove(0);
		} else {
			mBitmapCount++;
			bitmap = Bitmap.createBitmap( tileSize, tileSize, bitmapConfig);
		}
		
		mActiveBitmaps.add(bitmap);
		
		return bitmap;
	}
	
	public synchronized void release(Bitmap bitmap) {
		// Filling opaque black clears the previous tile's pixels before the bitmap can be handed
		// out again.
		new Canvas(bitmap).drawARGB(0xFF, 0, 0, 0);
		mActiveBitmaps.remove(bitmap);
		mBitmaps.add(bitmap);
	} 
	
	public synchronized String toString() {
		return "BitmapManager: " + mActiveBitmaps.size()
        + " active bitmaps, " + mBitmaps.size()
        + " inactive bitmaps";
	}
}
