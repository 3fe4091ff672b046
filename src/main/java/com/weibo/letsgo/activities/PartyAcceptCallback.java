/*
 * Handles the reply to a party accept request made from the main activity. Every failure path,
 * whether an error body, an exception, a network error or a timeout, shows the same accept-failure
 * toast in style 3. Success shows a style-2 toast and then posts an event carrying the party id on
 * the default EventBus.
 */
package com.weibo.letsgo.activities;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.toast.CustomToast;

final class PartyAcceptCallback implements ResponseCallback {
    final MainActivity activity;
    final String partyId;
    PartyAcceptCallback(MainActivity activity, String partyId) {
        this.activity = activity;
        this.partyId = partyId;
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onFailure(String response) {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.txt_accept_fail)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onException(Exception expnObj) {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.txt_accept_fail)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onError(VolleyError error) {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.txt_accept_fail)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onSuccess(String response) {
        CustomToast.makeText(this.activity.getApplicationContext(), 2, this.activity.getString(R.string.txt_accept_success)).show();
        // The event carries only the party id given at construction, and subscribers on the
        // default bus decide what to do with it.
        final PartyGetDetailEvent partyGetDetailEvent = new PartyGetDetailEvent();
        partyGetDetailEvent.mPartyId = partyId;
        de.greenrobot.event.EventBus.getDefault().post(partyGetDetailEvent);
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onTimeout() {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.txt_accept_fail)).show();
    }
}
