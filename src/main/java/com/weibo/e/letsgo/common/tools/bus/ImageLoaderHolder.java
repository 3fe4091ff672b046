/*
 * Process-wide entry point that loads remote images into ImageViews through Volley's ImageLoader,
 * backed by a TieredImageCache. getInstance first sets up VolleyHolder, whose request queue
 * getImageLoader needs later. display checks its arguments and attaches an ImageResponseListener
 * to each request.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

public final class ImageLoaderHolder {

	/**
	 * Package-private so ImageResponseListener can reach imageCache through it.
	 */
	static ImageLoaderHolder instance;
	
	private ImageLoader imageLoader;
		
    TieredImageCache imageCache;
		
	private VolleyHolder volleyHolder;

	private ImageLoaderHolder(Context context) {
		volleyHolder = VolleyHolder.getInstance(context);
	}

	public static synchronized ImageLoaderHolder getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderHolder(context);
		}
		return instance;
	}

	public static void display(Context context, String url, ImageView imageView) {
		try {
			if (context == null || url == null || imageView == null || url.length() == 0 
					|| url.toLowerCase().indexOf("http") != 0) {
				return;
			}

			getInstance(context).getImageLoader().get(url, 
					new ImageResponseListener(imageView, url));
			
		} catch (OutOfMemoryError error) {

		}
	}

	/**
	 * Built on first call; the cache is kept in imageCache so error callbacks can read it.
	 */
	public final ImageLoader getImageLoader() {
		if (imageLoader == null) {
			if (imageCache == null) {
				imageCache = new TieredImageCache();
			}
			imageLoader = new ImageLoader(VolleyHolder.getRequestQueue(), imageCache);
		}

		return imageLoader;
	}
}
