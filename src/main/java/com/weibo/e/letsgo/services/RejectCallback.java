/*
 * Receives the result of the reject-activity request made by PushIntentService. All five outcomes
 * (error, exception, failure, success and timeout) have empty bodies, so the outcome never reaches
 * the user or the service.
 */
package com.weibo.e.letsgo.services;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.network.ResponseCallback;

final class RejectCallback implements ResponseCallback {
    final PushIntentService service;
    
    RejectCallback(final PushIntentService service) {
        this.service = service;
    }

    @Override
    public final void onError(VolleyError error) {
        // do nothing
    }

    @Override
    public final void onException(Exception e) {
        // do nothing
    }

    @Override
    public final void onFailure(String errorMessage) {
        // do nothing
    }

    @Override
    public final void onSuccess(String rawResponse) {
        // do nothing
    }

    @Override
    public final void onTimeout() {
        // do nothing
    }
}
