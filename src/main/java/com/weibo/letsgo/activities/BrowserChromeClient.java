package com.weibo.letsgo.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient subclass handles UI-related calls.
 */
final class BrowserChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    BrowserChromeClient(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    /**
     * Shows the page title in the title view.
     *
     * @param view  - the web view
     * @param title - the title
     */
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.activity.titleView.setText(this.activity.webView.getTitle());
    }
}
