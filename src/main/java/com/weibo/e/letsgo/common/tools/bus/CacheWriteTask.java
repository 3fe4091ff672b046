/*
 * Background task started by DiskImageCache.putBitmap that writes one PendingWrite's bitmap into
 * the cache's diskLruCache, using DiskImageCache.writeBitmap for compression.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.os.AsyncTask;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

final class CacheWriteTask extends AsyncTask {
	final DiskImageCache cache;

	CacheWriteTask(DiskImageCache cache) {
		this.cache = cache;
	}
	
	/**
	 * Only requests[0] is written. Returns 0 when no editor is obtained; otherwise returns the
	 * bitmap's byte count whether or not the write succeeded.
	 */
	private Integer writeToCache(final PendingWrite... requests) {
		DiskLruCache.Editor editor = null;
		
		try {
			editor = cache.diskLruCache.edit(requests[0].key);
			if (editor == null) {
				return 0;
			}
			
			if (cache.writeBitmap(requests[0].bitmap, editor)) {
				cache.diskLruCache.flush();
				
				// finish the edit on the cache
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			// Both on failed compression and here, editor.abort() is called; a second IOException
			// thrown by it is ignored.
			if (editor != null) {
				try {
					editor.abort();
				} catch (IOException e2) {
				}
			}
		}
		
		return requests[0].bitmap.getByteCount();
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return writeToCache((PendingWrite[]) params);
	}
}
