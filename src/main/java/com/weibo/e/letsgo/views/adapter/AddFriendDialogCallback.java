/*
 * Dialog callback that, on OK, posts a NewFriendAddEvent with the chosen user, the text typed into
 * the dialog's input field and the adapter's source; cancel does nothing.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;
import android.widget.EditText;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ConfirmDialogCallback;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAddEvent;
import com.weibo.e.letsgo.model.user.FriendUser;

import de.greenrobot.event.EventBus;

final class AddFriendDialogCallback implements ConfirmDialogCallback {
    /**
     * Constructor
     */
    AddFriendDialogCallback(FriendAdditionAdapter adapter, FriendUser user, View dialogView) {
        this.adapter = adapter;
        this.user = user;
        this.dialogView = dialogView;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public final void onOk() {
        // The field is looked up and read at OK time, so the event carries what the user typed;
        // the view passed as dialogView must contain an EditText with this id.
        EditText input = (EditText) dialogView.findViewById(R.id.id_comp_ios_like_input);
        NewFriendAddEvent event = new NewFriendAddEvent();
        event.mUser = user;
        event.mRequestContent = input.getText().toString();
        event.mSource = adapter.source;
        EventBus.getDefault().post(event);
    }

    final FriendAdditionAdapter adapter;
    final FriendUser user;
    final View dialogView;
}
