/*
 * Volley callback that puts a loaded bitmap into one ImageView; on error it tries the shared
 * TieredImageCache for the same URL.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class ImageResponseListener implements ImageLoader.ImageListener {
	final ImageView imageView;
	final String url;
	
	ImageResponseListener(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }
	
	// on a network error fall back to the cached bitmap
	@Override
	public final void onErrorResponse(VolleyError error) {
		// Both null checks are needed because the holder and its cache are created lazily; the
		// view is left unchanged on a cache miss.
		if (ImageLoaderHolder.instance != null && 
				ImageLoaderHolder.instance.imageCache != null) {
			final Bitmap bitmap = ImageLoaderHolder.instance.imageCache.getBitmap(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		if (container != null) {
			// Volley may call this immediately with a null bitmap before the download finishes,
			// which clears the view until the real response arrives.
			imageView.setImageBitmap(container.getBitmap());
		}
	}
}
