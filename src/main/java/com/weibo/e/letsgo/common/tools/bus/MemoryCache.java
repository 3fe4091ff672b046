/*
 * LRU memory tier for TieredImageCache whose limit and entry sizes are both in kilobytes.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.graphics.Bitmap;
import android.util.LruCache;

final class MemoryCache extends LruCache {
	final TieredImageCache	owner;

	MemoryCache(TieredImageCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	// size of a bitmap in kilobytes
	@Override
	protected final int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
		// A 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 * 100 / 1024 = 39.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
