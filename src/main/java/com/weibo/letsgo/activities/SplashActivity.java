package com.weibo.letsgo.activities;

import android.os.Bundle;
import android.os.Handler;

import com.weibo.e.letsgo.R;

/**
 * The launcher: shows the splash screen, then SplashNavigateTask opens LoginActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new SplashNavigateTask(this, this), 1500L);
    }
}
