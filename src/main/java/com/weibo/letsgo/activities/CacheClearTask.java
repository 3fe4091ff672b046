/*
 * Evicts every entry from the shared DiskImageCache, then hands a CacheClearedEvent carrying the
 * outcome to EventBus.getDefault().post.
 */
package com.weibo.letsgo.activities;

import com.weibo.e.letsgo.common.tools.bus.DiskImageCache;
import com.weibo.e.letsgo.event.CacheClearedEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

final class CacheClearTask implements Runnable {
	final ClickPostListener clickListener;

	CacheClearTask(ClickPostListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		DiskImageCache diskImageCache = DiskImageCache.getInstance();
        CacheClearedEvent event = new CacheClearedEvent();
        // Stays 0 on success and becomes 1 only if evictAll throws IOException.
        event.result = 0;
        try {
			diskImageCache.evictAll();
		} catch (IOException e) {
			event.result = 1;
		}
		EventBus.getDefault().post(event);
	}
}
