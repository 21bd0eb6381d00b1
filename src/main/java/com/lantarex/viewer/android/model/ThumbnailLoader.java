/*
 * Reads one record's thumbnail from its bindings, then stores it in or removes it from the cache's
 * thumbnail, freshness and access-time collections. It updates the entry's validity flag and
 * colours, then posts a ThumbnailCallback to the main looper to notify waiting listeners.
 */
package com.lantarex.viewer.android.model;

import android.graphics.Bitmap;
import android.os.Handler;

import com.lantarex.vncviewer.jni.ServerRecBindings;

final class ThumbnailLoader implements Runnable 
{	
    final AddressBookCache cache;
    final String key;
    final ServerRecBindings bindings;

	ThumbnailLoader(AddressBookCache cache, String key, ServerRecBindings bindings) 
	{
		this.cache=cache;
		this.key=key;
		this.bindings=bindings;
	}
	
	@Override
	public final void run()
    {
        synchronized (this)
        {
            ServerEntry serverEntry = (ServerEntry)this.cache.entriesByUuid.get(this.key);
            // If the entry is no longer cached, it returns before posting the callback, so that
            // key's pending listeners stay queued.
            if (serverEntry == null)
                return;
            Bitmap bitmap = this.bindings.getThumb();
            // The thumbnail is valid exactly when the bindings returned a bitmap.
            serverEntry.setThumbnailValid(bitmap != null);
            if (bitmap != null)
            {
            	this.cache.thumbnails.put(this.key, bitmap);
            	this.cache.thumbnailFresh.add(this.key);
            	this.cache.thumbnailAccessTimes.put(this.key, Long.valueOf(System.nanoTime()));
                serverEntry.updateThumbnail(bitmap);
            } else
            {
            	this.cache.thumbnails.remove(this.key);
            	this.cache.thumbnailFresh.remove(this.key);
            	this.cache.thumbnailAccessTimes.remove(this.key);
                serverEntry.updateThumbnail(null);
            }
        }
        (new Handler(this.cache.context.getMainLooper())).post(new ThumbnailCallback(this));
    }
}
