/*
 * Second half of thumbnail loading: ThumbnailLoader posts this task to the main looper. It reads
 * the key's bitmap from the cache if one is there, refreshes that key's access time and trims the
 * cache. It then calls every listener pending for the key with the bitmap and the entry's colours,
 * and drops the pending list.
 */
package com.lantarex.viewer.android.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class ThumbnailCallback implements Runnable 
{	
    final ThumbnailLoader loader;

	ThumbnailCallback(ThumbnailLoader loader) 
	{
		this.loader = loader;
	}
	
	@Override
	public final void run()
    {
        synchronized (this)
        {
            // Stays null when the loader stored no bitmap, so listeners are still called, with
            // null.
            Bitmap bitmap = null;
            if (this.loader.cache.thumbnails.containsKey(this.loader.key))
            {
            	bitmap = (Bitmap)this.loader.cache.thumbnails.get(this.loader.key);
            	// Only the order of the nanoTime stamps matters; the smallest stamp marks the
            	// least recently used key.
            	this.loader.cache.thumbnailAccessTimes.put(this.loader.key, Long.valueOf(System.nanoTime()));
                // Evict the least recently used thumbnail once more than 32 are cached.
                if (this.loader.cache.thumbnailAccessTimes.size() > 32)
                {
                    // Example: with 33 stamps, the key with the smallest stamp is evicted. The key
                    // stamped just above is the newest, so a different key is removed.
                    String oldestKey = null;
                    long oldestTime = Long.MAX_VALUE;
                    for (Iterator<Map.Entry<String,Long>> iterator = this.loader.cache.thumbnailAccessTimes.entrySet().iterator(); iterator.hasNext();)
                    {
                        Map.Entry<String,Long> entry = iterator.next();
                        String key = entry.getKey();
                        long time = entry.getValue().longValue();
                        if (time < oldestTime)
                        {
                            oldestTime = time;
                            oldestKey = key;
                        }
                    }

                    this.loader.cache.thumbnails.remove(oldestKey);
                    this.loader.cache.thumbnailAccessTimes.remove(oldestKey);
                    this.loader.cache.clearThumbnail(oldestKey);
                }
            }
            ServerEntry entry = this.loader.cache.getEntry(this.loader.key);
            // Each listener receives the text colour before the background colour.
            if (this.loader.cache.pendingCallbacks.containsKey(this.loader.key) && entry != null)
            {
                Iterator<ThumbnailListener> listenerIterator = ((ArrayList<ThumbnailListener>)this.loader.cache.pendingCallbacks.get(this.loader.key)).iterator();
                do
                {
                    if (!listenerIterator.hasNext())
                        break;
                    ThumbnailListener listener = listenerIterator.next();
                    listener.onThumbnailLoaded(bitmap, entry.getTextColor(), entry.getBackgroundColor());
                } while (true);
            }
            // Removed even when getEntry returned null, so listeners waiting on a removed entry
            // are dropped without being called.
            this.loader.cache.pendingCallbacks.remove(this.loader.key);
        }
    }
}
