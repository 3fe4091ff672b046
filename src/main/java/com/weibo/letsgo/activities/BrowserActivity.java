/*
 * In-app browser that loads the URL passed in the launching intent into a web view and shows a
 * title in the header. The back key walks the web history before it closes the activity. The page
 * title, link clicks and downloads are handled by three helper objects built with this activity.
 * The chrome client reads this activity's webView and titleView fields directly.
 */
package com.weibo.letsgo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.e.letsgo.R;

public class BrowserActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The web view.
     */
    WebView webView = null;


    /**
     * The site headline.
     */
    TextView titleView = null;

    /**
     * The button back.
     */
    private LinearLayout backButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        this.titleView = (TextView) findViewById(R.id.top_center_indicator);

        this.backButton = (LinearLayout) findViewById(R.id.btn_go_back_in_browser);
        this.backButton.setOnClickListener(this);

        this.webView = (WebView) findViewById(R.id.wv_internal_browser);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setWebChromeClient(new BrowserChromeClient(this));
        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        this.webView.setDownloadListener(new BrowserDownloadListener(this));

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are optional. A null or empty URL leaves the web view unloaded, and a
            // null or empty title leaves the header at its layout text.
            String urlToLoad = intent.getStringExtra("BROWSER_LOAD_URL_KEY");
            String titleTxt = intent.getStringExtra("BROWSER_TITLE");


            if (urlToLoad != null && urlToLoad.length() > 0) {
                this.webView.loadUrl(urlToLoad);
            }
            // The intent title is shown first, but the chrome client overwrites it with the page's
            // own title once the page reports one.
            if (titleTxt != null && titleTxt.length() > 0) {
                this.titleView.setText(titleTxt);
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back return false here, while every other key returns whatever the superclass
        // decides.
        boolean retValue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                break;
            }
            case KeyEvent.KEYCODE_BACK: {
                // Back goes through the web history first. Only when no history is left does it
                // click the back button, whose handler finishes the activity.
                if (this.webView != null) {
                    if (this.webView.canGoBack()) {
                        this.webView.goBack();
                    } else {
                        if (this.backButton != null) {
                            this.backButton.performClick();
                        }
                    }
                }
                break;
            }
            default: {
                retValue = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return retValue;
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through to
        // the empty default.
        switch (v.getId()) {
            case R.id.btn_go_back_in_browser: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }
}
