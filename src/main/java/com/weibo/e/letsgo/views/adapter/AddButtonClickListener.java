/*
 * Handles taps on the action button of friend-addition rows, reading the row's EntityMapper from
 * the button's id_tag_data tag and acting on its status. Status 1 fills the shared ConfirmDialog
 * with an input field and attaches an AddFriendDialogCallback that posts the add request on OK.
 * Status 5 posts an invite message on EventBus, addressed by mobile number for item type 1 or by
 * Weibo account (tpUid) for type 2. Status 4 posts a NewFriendAcceptEvent; other statuses do
 * nothing.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;
import android.widget.EditText;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.InputDialogTexts;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.ThrottledClickListener;
import com.weibo.e.letsgo.event.SmsInviteEvent;
import com.weibo.e.letsgo.event.WeiboMessageInviteEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAcceptEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

final class AddButtonClickListener extends ThrottledClickListener {
    /**
     * Constructor
     */
    AddButtonClickListener(FriendAdditionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onThrottledClick(View view) {
        // The adapter sets this tag on every bind, so it names the row currently shown by the
        // button.
        EntityMapper mapper = (EntityMapper) view.getTag(R.id.id_tag_data);
        if (mapper.status == 1) {
            ConfirmDialog dlg = null;

            InputDialogTexts texts = new InputDialogTexts();

            texts.title = "验证申请";
            texts.intro = "你需要发送验证申请，等待对方通过后成为好友";
            texts.hint = "请输入验证信息";
            texts.okText = "发送";
            texts.cancelText = "取消";

            // The callback receives this dialog's view and later searches it for the input field's
            // id when OK is pressed.
            dlg = ConfirmDialog.getInstance(adapter.activity);
            View dialogView = dlg.dialogView;

            AddFriendDialogCallback callback =
                    new AddFriendDialogCallback(adapter, mapper.item, dialogView);

            View inputView = View.inflate(adapter.context, R.layout.comp_ios_like_input_dialog,
                    null);
            EditText input = (EditText) inputView.findViewById(R.id.id_comp_ios_like_input);
            input.setHint(texts.hint);

            if (dlg.contentArea != null) {
                // Clearing the content area first drops any input left from an earlier use of the
                // shared dialog, so only one field with that id is present for the callback to
                // find.
                dlg.contentArea.removeAllViews();
                if (inputView != null) {
                    dlg.contentArea.addView(inputView);
                }
            }

            // From here on the static instance is used; it is anchored to the activity's decor
            // view before being shown.
            dlg = ConfirmDialog.instance.setAnchorView(adapter.activity.getWindow().getDecorView());

            dlg.setOkText(texts.okText).cancelView.setText(texts.cancelText);

            ConfirmDialog.instance.setCallback(callback).show(texts.title, texts.intro);
        } else if (mapper.status == 5) {
            // Nothing is posted when the mobile number is empty; both invite paths put code 1001
            // and a message containing the nickname saved under LAST_LOGIN_NICKNAME.
            if (mapper.item.type == 1) {
                if (mapper.item.mobile.length() > 0) {
                    SmsInviteEvent event = new SmsInviteEvent();
                    event.items = new ArrayList<String>();
                    event.items.add(mapper.item.mobile);
                    event.code = 1001;
                    event.message =
                            "活动让生活更美好！“走起”里搜“"
                                    + PrefsHelper.getString2(adapter.context, "USER_SHARED_PREFERENCE",
                                            "LAST_LOGIN_NICKNAME") + "”，加我为好友，一起走起吧！下载地址：http://download.example";

                    EventBus.getDefault().post(event);
                }
            }

            // Item type 2 is addressed by its Weibo account; an empty one posts nothing.
            if (mapper.item.type == 2) {
                if (mapper.item.tpUid.length() > 0) {
                    WeiboMessageInviteEvent event = new WeiboMessageInviteEvent();
                    event.uid = mapper.item.tpUid;
                    event.requestCode = 1001;
                    event.message =
                            "活动让生活更美好！“走起”里搜“"
                                    + PrefsHelper.getString2(adapter.context, "USER_SHARED_PREFERENCE",
                                            "LAST_LOGIN_NICKNAME") + "”，加我为好友，一起走起吧！下载地址：http://download.example";

                    EventBus.getDefault().post(event);
                }
            }
        } else if (mapper.status == 4) {
            // The accept event carries the adapter's source so the receiver can tell which list it
            // came from.
            NewFriendAcceptEvent event = new NewFriendAcceptEvent();
            event.mUser = mapper.item;
            event.mSource = adapter.source;
            EventBus.getDefault().post(event);
        }
    }

    final FriendAdditionAdapter adapter;
}
