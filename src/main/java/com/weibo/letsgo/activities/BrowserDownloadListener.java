package com.weibo.letsgo.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download the web view meets to the system, which opens it in a browser or downloader.
 */
final class BrowserDownloadListener implements DownloadListener {
    final BrowserActivity activity;

    BrowserDownloadListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                      long contentLength) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
