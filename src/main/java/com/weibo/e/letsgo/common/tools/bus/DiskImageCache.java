/*
 * Lazily created, process-wide disk tier that TieredImageCache uses with md5 keys, stored in a
 * directory on external storage. Reads decode the first stream of a snapshot from diskLruCache and
 * always close that snapshot. Writes are wrapped in a PendingWrite and run by a CacheWriteTask, so
 * compression and disk I/O happen off the caller's thread. writeBitmap is the compression step
 * that task calls back into. getCacheSize measures the folder on demand.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.event.CacheSizeEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DiskImageCache implements ImageLoader.ImageCache {

	private static DiskImageCache instance = null;

	private static int BUFFER_SIZE = 8192;

	private static final long MAX_SIZE = 30 * 1024 * 1024;

	public DiskLruCache diskLruCache;

	private String cacheDirectory = "";

	private String cacheName = "";

	private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

	/**
	 * This is a default only; the constructor replaces it with 80.
	 */
	private int quality = 70;

	private DiskImageCache(String directory, String name, Bitmap.CompressFormat format) {
		try {
			cacheDirectory = directory;
			cacheName = name;
			// The path joins the external storage path, File.separator and a name that already
			// begins with a slash.
			diskLruCache = DiskLruCache.open(new File(cacheDirectory + File.separator + cacheName), 1, 1, MAX_SIZE);
			this.format = format;
			this.quality = 80;
		} catch (IOException e) {
		}
	}

	public static DiskImageCache getInstance() {
		if (instance == null) {
			instance = new DiskImageCache(Environment.getExternalStorageDirectory().getPath(), 
					"/letsgo/cache/image", Bitmap.CompressFormat.JPEG);
		}
		return instance;
	}
	
	/**
	 * Compresses the bitmap into the editor's output stream through an 8192-byte buffer and
	 * returns false when compress fails; the stream is closed even if compress throws.
	 */
	final boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
		OutputStream out = null;

		try {
			out = new BufferedOutputStream(editor.newOutputStream(0), BUFFER_SIZE);
			return bitmap.compress(format, quality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	@Override
	public final Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		DiskLruCache.Snapshot snapshot = null;

		try {
			// Returns null on a miss, on an IOException, when the stream is null, or when the cache
			// could not be opened; the finally block closes the snapshot on every exit path.
			snapshot = diskLruCache == null ? null : diskLruCache.get(url);
			if (snapshot == null) {
				return bitmap;
			}

			final InputStream in = snapshot.getInputStream(0); // get the 1st element.
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in,
						BUFFER_SIZE));
			}
		} catch (IOException e) {
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}

		return bitmap;
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap) {
		// with no cache opened there is nowhere to write
		if (diskLruCache == null) {
			return;
		}
		PendingWrite request = new PendingWrite(this, url, bitmap);
		// Returns before the write happens, so a getBitmap call made right after may still miss.
		new CacheWriteTask(this).execute(new PendingWrite[] { request });
	}
	
	public final long getCacheSize() {
		// The size is also stored in a CacheSizeEvent's sizeBytes field and passed to the
		// default EventBus before being returned.
		long size = CommonUtils.getFolderSize(cacheDirectory + File.separator + cacheName);
		CacheSizeEvent event = new CacheSizeEvent();
		event.sizeBytes = size;
		EventBus.getDefault().post(event);
		return size;
	}

	/**
	 * Empties the cache. DiskLruCache can only delete itself with its directory, so it is opened
	 * again afterwards (or opened now, if it could not be before).
	 */
	public final void evictAll() throws IOException {
		if (diskLruCache != null) {
			diskLruCache.delete();
		}
		diskLruCache = DiskLruCache.open(new File(cacheDirectory + File.separator + cacheName), 1, 1, MAX_SIZE);
	}

	public final boolean containsKey(String key) {
		boolean contained = false;
		DiskLruCache.Snapshot snapshot = null;
		try {
			// An IOException, or a cache that could not be opened, counts as absent, so
			// TieredImageCache.putBitmap may then queue another write for the key.
			snapshot = diskLruCache == null ? null : diskLruCache.get(key);
			contained = snapshot != null;
		} catch (IOException e) {
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return contained;
	}
}
