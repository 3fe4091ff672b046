/*
 * Handles the reply to a party reject request made from the main activity. Success shows a toast
 * in style 2. An error body, an exception, a network error or a timeout all show the same failure
 * toast in style 3.
 */
package com.weibo.letsgo.activities;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.toast.CustomToast;

final class PartyRejectCallback implements ResponseCallback {
    final MainActivity activity;
    PartyRejectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onFailure(String response) {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.txt_reject_fail)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onException(Exception expnObj) {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.txt_reject_fail)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onError(VolleyError error) {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.txt_reject_fail)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onSuccess(String response) {
        // Unlike the accept callback, success here posts no event and keeps no party id, so
        // nothing further follows from this callback.
        CustomToast.makeText(this.activity.getApplicationContext(), 2, this.activity.getString(R.string.txt_reject_success)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onTimeout() {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.txt_reject_fail)).show();
    }
}
