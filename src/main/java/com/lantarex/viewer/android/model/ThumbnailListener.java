package com.lantarex.viewer.android.model;

import android.graphics.Bitmap;

public interface ThumbnailListener {

	/**
	 * The first int is the text colour and the second the background colour.
	 */
	public abstract void onThumbnailLoaded(Bitmap bitmap, int textColor, int backgroundColor);
}
