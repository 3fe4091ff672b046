/*
 * Bottom-menu action that asks for confirmation before deleting the fragment's party. OK calls
 * doDeleteParty, and cancel does nothing.
 */
package com.weibo.e.letsgo.fragments.party;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.ConfirmDialogCallback;

class IOSLikeBottomMenuDeletePartyHandler implements BottomMenuAction {
    final PartyDetailFragment fragment;
    BottomMenu mMenu = null;

    public IOSLikeBottomMenuDeletePartyHandler(PartyDetailFragment fragment, BottomMenu menu) {
        this.fragment = fragment;
        mMenu = menu;
    }

    /**
     * The dialog is anchored to the fragment's root view and reuses the delete button text as its
     * message. The party id is read only when OK is pressed, inside doDeleteParty.
     */
    @Override
    public void onClicked() {
        ConfirmDialog.getInstance(fragment.mContext).setAnchorView(fragment.mTheFragmentView)
                .setCallback(new ConfirmDialogCallback() {
                    @Override
                    public void onOk() {
                        fragment.doDeleteParty();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .showMessage(fragment.getString(R.string.btn_delete_party));
    }
}
