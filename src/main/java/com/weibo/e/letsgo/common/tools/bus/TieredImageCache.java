/*
 * Two-level bitmap cache for Volley's ImageLoader. Lookups try an in-memory LRU keyed by the URL,
 * then the shared DiskImageCache keyed by the URL's md5. Stores always go to memory, but go to
 * disk only when that hashed key is absent.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.weibo.e.letsgo.common.tools.CommonUtils;

public final class TieredImageCache implements ImageLoader.ImageCache {

	private LruCache memoryCache;

	private DiskImageCache diskCache;

	public TieredImageCache() {
		// memory cache gets an eighth of the heap, counted in kilobytes
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// With a 64 MB heap, 65536 KB / 8 gives an 8192 KB budget, in the same kilobyte units that
		// MemoryCache.sizeOf returns.
		int maxSize = memClass / 8;
		memoryCache = new MemoryCache(this, maxSize);
		diskCache = DiskImageCache.getInstance();
	}

	@Override
	public final Bitmap getBitmap(String url) {
		Bitmap bitmap = (Bitmap) memoryCache.get(url);
		if (bitmap == null) {
			bitmap = diskCache.getBitmap(CommonUtils.md5(url));
		}
		return bitmap;
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
		if (!diskCache.containsKey(CommonUtils.md5(url))) {
			diskCache.putBitmap(CommonUtils.md5(url), bitmap);
		}
	}

}
