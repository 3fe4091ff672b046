/*
 * Bottom-menu action that posts a QR-code request event for the current party and closes the menu.
 */
package com.weibo.e.letsgo.fragments.party;

import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.fragments.party.event.PartyGetQRCodeEvent;

import de.greenrobot.event.EventBus;

class IOSLikeBottomMenuOpenQrCodeHandler implements BottomMenuAction {
    final PartyDetailFragment fragment;
    BottomMenu mMenu = null;

    public IOSLikeBottomMenuOpenQrCodeHandler(PartyDetailFragment fragment, BottomMenu menu) {
        this.fragment = fragment;
        mMenu = menu;
    }

    @Override
    public void onClicked() {
        PartyGetQRCodeEvent event = new PartyGetQRCodeEvent();

        // With no loaded party the event is posted without an id. Otherwise mPartyId is first
        // reset to the loaded party's id.
        if (null != fragment.mParty) {
            fragment.mPartyId = fragment.mParty.id;
            event.mPartyId = fragment.mPartyId;
        }
        EventBus.getDefault().post(event);
        // Closes the popup of the BottomMenu passed in at construction.
        mMenu.popupWindow.dismiss();
    }
}
