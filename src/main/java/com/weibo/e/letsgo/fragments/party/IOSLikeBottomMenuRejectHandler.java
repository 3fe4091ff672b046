/*
 * Bottom-menu action behind the give-up entry of the accepted-invitee menu. It asks for
 * confirmation, and OK calls doRejectInvitation, which reloads the party on success.
 */
package com.weibo.e.letsgo.fragments.party;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.ConfirmDialogCallback;

class IOSLikeBottomMenuRejectHandler implements BottomMenuAction {
    final PartyDetailFragment fragment;
    BottomMenu mMenu = null;

    public IOSLikeBottomMenuRejectHandler(PartyDetailFragment fragment, BottomMenu menu) {
        this.fragment = fragment;
        mMenu = menu;
    }

    /**
     * Cancel leaves the membership unchanged. The dialog is anchored to the fragment's root view
     * and shows txt_will_give_up_party.
     */
    @Override
    public void onClicked() {
        ConfirmDialog.getInstance(fragment.mContext).setAnchorView(fragment.mTheFragmentView)
                .setCallback(new ConfirmDialogCallback() {
                    @Override
                    public void onOk() {
                        fragment.doRejectInvitation();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .showMessage(fragment.getString(R.string.txt_will_give_up_party));
    }
}
