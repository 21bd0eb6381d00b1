package com.lantarex.viewer.android.model;

import android.graphics.Bitmap;

public interface ThumbnailListener {

	/**
	 * The first int is the height and the second the width.
	 */
	public abstract void onThumbnailLoaded(Bitmap bitmap, int i, int j);
}
