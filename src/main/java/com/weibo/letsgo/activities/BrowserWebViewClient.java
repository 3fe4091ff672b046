/*
 * Intercepts every link navigation in the browser. URLs beginning with http are loaded into the
 * same web view, and other schemes are handed to the system as a view intent.
 */
package com.weibo.letsgo.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient subclass that loads http(s) links in the web view and hands other links to the system.
 */
final class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && !url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("https")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                this.activity.startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
