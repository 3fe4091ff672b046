/*
 * Default row click listener for PartyMsgAdapter; its onClick takes no action.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;

final class PartyMsgClickListener implements View.OnClickListener {
    final PartyMsgAdapter adapter;

    PartyMsgClickListener(final PartyMsgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
    }
}
