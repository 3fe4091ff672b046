/*
 * Carries a cache key and bitmap from DiskImageCache.putBitmap to CacheWriteTask.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.graphics.Bitmap;

final class PendingWrite {
	final DiskImageCache owner;
	public String key;
	public Bitmap bitmap;
	public PendingWrite(DiskImageCache owner, String key, Bitmap bitmap) {
		this.owner = owner;
		this.key = key;
		this.bitmap = bitmap;
	}
}
