/*
 * Draws a tile's bitmap onto an Android Canvas. Only drawing does work; the create, reset,
 * initialize and update hooks are empty.
 */
package com.lantarex.viewer.android.widget.scroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.lantarex.viewer.android.utility.Graphics;

public class CanvasTile extends Tile {
	
	private Matrix mMatrix = new Matrix();

	public CanvasTile(TileManager tileManager) {
		super(tileManager);
	}

	@Override
	protected void onCreate() {
	}
	
	@Override
	protected void onReset(Rect content, int row, int column, float downscale) {
	}
	
	@Override
	protected void onInitialize(Bitmap bitmap, Object context) {
	}

	@Override
	protected void onUpdate(Bitmap bitmap, Object context) {
	}

	@Override
	protected void onDraw(Bitmap bitmap, Rect content, float scale,
			float tileScale, float offsetX, float offsetY, Object canvas) {
		Canvas c = (Canvas) canvas;
		
		// Example: a bitmap held at tileScale 0.5 and shown at scale 2 is stretched by 4.
		float scaleFactor = ( 1.0f / tileScale ) * scale;
		
		// The matrix field is reused on every draw, so it must be reset first. Otherwise
		// transforms would accumulate.
		mMatrix.reset();
		mMatrix.postScale( scaleFactor, scaleFactor);
		// Example: content.left 256, scale 2 and offsetX 100 place the tile at x 412.
		mMatrix.postTranslate( (float) ((float) content.left * scale) - offsetX, (float) ((float) content.top * scale) - offsetY);
		
		c.drawBitmap( bitmap, mMatrix, Graphics.PAINT );
	}

}
