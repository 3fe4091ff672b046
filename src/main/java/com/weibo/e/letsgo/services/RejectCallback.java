/*
 * Receives the result of the reject-activity request made by PushIntentService. The notification
 * is gone by then, so each failed outcome (error, exception, failure and timeout) tells the user in
 * a failure toast; success stays silent.
 */
package com.weibo.e.letsgo.services;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.toast.CustomToast;

final class RejectCallback implements ResponseCallback {
    final PushIntentService service;
    
    RejectCallback(final PushIntentService service) {
        this.service = service;
    }

    @Override
    public final void onError(VolleyError error) {
        CustomToast.makeText(service.getApplicationContext(), 3, service.getString(R.string.txt_reject_fail)).show();
    }

    @Override
    public final void onException(Exception e) {
        CustomToast.makeText(service.getApplicationContext(), 3, service.getString(R.string.txt_reject_fail)).show();
    }

    @Override
    public final void onFailure(String errorMessage) {
        CustomToast.makeText(service.getApplicationContext(), 3, service.getString(R.string.txt_reject_fail)).show();
    }

    @Override
    public final void onSuccess(String rawResponse) {
        // do nothing
    }

    @Override
    public final void onTimeout() {
        CustomToast.makeText(service.getApplicationContext(), 3, service.getString(R.string.txt_reject_fail)).show();
    }
}
