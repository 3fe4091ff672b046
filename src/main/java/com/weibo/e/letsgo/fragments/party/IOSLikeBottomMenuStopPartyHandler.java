/*
 * Bottom-menu action for the owner's stop entry, which is offered only while status is 0. After
 * confirmation it calls doCloseParty, whose success posts a refreshing list event.
 */
package com.weibo.e.letsgo.fragments.party;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.ConfirmDialogCallback;

class IOSLikeBottomMenuStopPartyHandler implements BottomMenuAction {
    final PartyDetailFragment fragment;
    BottomMenu mMenu = null;

    public IOSLikeBottomMenuStopPartyHandler(PartyDetailFragment fragment, BottomMenu menu) {
        this.fragment = fragment;
        mMenu = menu;
    }

    /**
     * Cancel does nothing. The dialog is anchored to the fragment's root view, and its text comes
     * from txt_will_stop_party.
     */
    @Override
    public void onClicked() {
        ConfirmDialog.getInstance(fragment.mContext).setAnchorView(fragment.mTheFragmentView)
                .setCallback(new ConfirmDialogCallback() {
                    @Override
                    public void onOk() {
                        fragment.doCloseParty();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .showMessage(fragment.getString(R.string.txt_will_stop_party));
    }
}
