/*
 * Background task started by DiskImageCache.putBitmap that writes one PendingWrite's bitmap into
 * the cache's diskLruCache, using DiskImageCache.writeBitmap for compression.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.os.AsyncTask;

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
		com.c.a.d editor = null;
		
		try {
			editor = cache.diskLruCache.b(requests[0].key);
			if (editor == null) {
				return 0;
			}
			
			if (cache.writeBitmap(requests[0].bitmap, editor)) {
				cache.diskLruCache.a();
				
				// finish the edit on the cache
				if (editor.c) {
					com.c.a.a_2.a(editor.e, editor, false);
					editor.e.c(editor.a.a);
				} else {
					com.c.a.a_2.a(editor.e, editor, true);
				}
				editor.d = true;
			} else {
				editor.b();
			}
		} catch (IOException e) {
			// Both on failed compression and here, editor.b() is called; a second IOException
			// thrown by it is ignored.
			if (editor != null) {
				try {
					editor.b();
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
