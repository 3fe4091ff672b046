/*
 * Holds a party id taken by PartyMsgAdapter from a notice's a query parameter. Every click builds
 * a new PartyGetDetailEvent carrying that id and posts it on the default EventBus. The id
 * is fixed at construction, so a row rebound to another party gets a new instance.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;

import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;

final class PartyDetailClickListener implements View.OnClickListener {
    final PartyMsgAdapter adapter;
    final String partyId;
    
    PartyDetailClickListener(final PartyMsgAdapter adapter, final String partyId) {
        this.adapter = adapter;
        this.partyId = partyId;
    }

    @Override
    public final void onClick(final View view) {
        PartyGetDetailEvent event = new PartyGetDetailEvent();
        event.mPartyId = this.partyId;
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
