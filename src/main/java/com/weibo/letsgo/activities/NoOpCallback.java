/*
 * Response callback for main activity requests that ignores every outcome. Success, failure,
 * exceptions, network errors and timeouts all return without any effect.
 */
package com.weibo.letsgo.activities;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.network.ResponseCallback;

final class NoOpCallback implements ResponseCallback {
    final MainActivity activity;
    NoOpCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onFailure(String response) {

    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onException(Exception expnObj) {

    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onError(VolleyError error) {

    }

    /**
     * Even a successful reply is discarded, so the caller gets no confirmation through this
     * callback.
     */
    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onSuccess(String response) {

    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onTimeout() {

    }
}
