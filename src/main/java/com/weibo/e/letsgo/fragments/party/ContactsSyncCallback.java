/*
 * Handles the reply to the contact synchronize request. onSuccess fills in server details for
 * known contacts, appends registered members not yet listed, then sorts the list, rebuilds the
 * letter index, pre-checks the selected mobiles and reveals the hidden views. Errors, exceptions
 * and timeouts show a network-error toast, while onFailure does nothing.
 */
package com.weibo.e.letsgo.fragments.party;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.android.volley.VolleyError;
import com.weibo.toast.CustomToast;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.PhoneUtils;
import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.model.party.InviteRow;
import com.weibo.e.letsgo.network.ResponseCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ContactsSyncCallback implements ResponseCallback {

    final PartyCreateInvitationFragment fragment;
    /**
     * Both lists are captured when the request is built; the constructor takes the hidden list
     * first, then the selected one.
     */
    final List hiddenUserMobiles;
    final List selectedUserMobiles;

    ContactsSyncCallback(PartyCreateInvitationFragment fragment, List hiddenUserMobiles, List selectedUserMobiles) {
        this.fragment = fragment;
        this.hiddenUserMobiles = hiddenUserMobiles;
        this.selectedUserMobiles = selectedUserMobiles;
    }

    public void onError(VolleyError error) {
        CustomToast.makeText(fragment.mContext, 3, fragment.getString(R.string.error_msg_network_error)).show();
    }

    public void onException(Exception e) {
        CustomToast.makeText(fragment.mContext, 3, fragment.getString(R.string.error_msg_network_error)).show();
    }

    public void onFailure(String reason) {
    }

    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject dataJson = json.optJSONObject("data");
            // For each returned contact, the first list entry with the same normalized mobile
            // takes the returned nickname and uid, and takes the returned avatar only if the entry
            // has none yet. A returned contact whose nickname is empty changes nothing.
            JSONArray jsonarray = dataJson.optJSONArray("contact");
            for (int idx = 0; idx < jsonarray.length(); idx++) {
                JSONObject eachContactJson = jsonarray.optJSONObject(idx);
                String mobile = PhoneUtils.normalizePhone(eachContactJson.optString("mobile"));
                for (final InviteRow contactInfo : (List<InviteRow>)fragment.mListParty2Invite) {
                    if (PhoneUtils.normalizePhone(contactInfo.mobile).equals(mobile)) {
                        String nickname = eachContactJson.optString("nickname");

                        if (nickname.length() == 0) {
                            continue;
                        }

                        contactInfo.nickname = nickname;

                        new StringBuilder("mobile [").append(contactInfo.mobile)
                            .append("] nickname [").append(contactInfo.nickname).append("]");

                        JSONObject avatarJson = eachContactJson.optJSONObject("avatar");
                        String avatar = avatarJson == null ? "" : avatarJson.optString("avatar");

                        if (avatar.length() > 0) {
                            if ((contactInfo.avatar == null) || contactInfo.avatar.toString().length() == 0) {
                                contactInfo.avatar = Uri.parse(avatar);
                            }
                        }
                        if (eachContactJson.optString("nickname").length() > 0) {
                            contactInfo.uid = eachContactJson.optString("uid");
                        }
                        break;
                    }
                }
            }

            // A member is added only if its mobile is valid, not yet in mFriendMap, its registered
            // value is 1 and it is not hidden. Each added mobile goes into mFriendMap, so a mobile
            // that repeats in this array is added once. The pinyin comes from the nickname through
            // PinyinHelper and is lower-cased like local contacts.
            jsonarray = dataJson.optJSONArray("member");
            for (int idx = 0; idx < jsonarray.length(); idx++) {
                JSONObject onesJson = jsonarray.optJSONObject(idx);
                String mobile = PhoneUtils.normalizePhone(onesJson.optString("mobile"));

                if (!PhoneUtils.isValidMobile(mobile)) {
                    new StringBuilder("member mobile = ").append(mobile).append(" not valid");
                    continue;
                }

                if (mobile.length() != 0 && null != fragment.mFriendMap && !fragment.mFriendMap.containsKey(mobile)) {
                    if (1 != onesJson.optInt("registered")) {
                        continue;
                    }
                    /*
                     * 隐藏用户
                     */
                    if (null != hiddenUserMobiles && hiddenUserMobiles.contains(mobile)) {
                        continue;
                    }
                    String nickname = onesJson.optString("nickname");
                    final InviteRow newFriend = new InviteRow();
                    newFriend.uid = onesJson.optString("uid");
                    newFriend.mobile = mobile;
                    newFriend.pinyin = PinyinHelper.toPinyin(nickname).toLowerCase();
                    newFriend.tpNickname = nickname;
                    JSONObject avatarJson = onesJson.optJSONObject("avatar");
                    newFriend.avatar = avatarJson == null ? null : Uri.parse(avatarJson.optString("avatar"));
                    newFriend.nickname = nickname;
                    newFriend.type = 0;
                    fragment.mListParty2Invite.add(newFriend);
                    (new StringBuilder()).append("now mFriendList.size() = ").append(fragment.mListParty2Invite.size());
                    fragment.mFriendMap.put(mobile, Boolean.valueOf(true));
                }
            }

            // Sorting must come first, because buildIndexesList records the positions of the
            // header rows that sortByPinyin inserts.
            fragment.sortByPinyin();
            fragment.buildIndexesList();

            int count;
            // Every non-header entry whose mobile is in the selected list is checked and marked
            // already invited, which stops the item click handler from toggling it. The button
            // then shows the count: 2 matches give the confirm string followed by "(", 2, the
            // people string and ")".
            if (null != selectedUserMobiles) {
                count = 0;
                for (int idx = 0; idx < fragment.mListParty2Invite.size(); idx++) {
                    final InviteRow contactInfo = (InviteRow)fragment.mListParty2Invite.get(idx);
                    if (null == contactInfo) {
                        continue;
                    }

                    if (!selectedUserMobiles.contains(contactInfo.mobile)) {
                        continue;
                    }

                    if (contactInfo.type != 1) {
                        count++;
                        contactInfo.selected = true;
                        contactInfo.isPartyMember = true;
                        // Only rows whose view getChildAt returns get their checkbox set directly;
                        // the other rows have only selected set.
                        final View childView = fragment.mLvInviteUsersToParty.getChildAt(idx);
                        if (childView != null) {
                            final CheckBox checkBox = (CheckBox)childView.findViewById(R.id.cbChooseUser);
                            if (checkBox != null) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                }

                if (count == 0) 
                    fragment.mBtnCreateInvitationText.setText(fragment.getString(R.string.txt_confirm));
                else
                    fragment.mBtnCreateInvitationText.setText((new StringBuilder()).append(fragment.getString(R.string.txt_confirm)).append("(").append(count).append(fragment.getString(R.string.txt_people)).append(")").toString());
            }
            // Reached only when the whole reply parsed; any exception goes to onException, and the
            // views stay hidden.
            fragment.mBtnCreateInvitationText.setVisibility(View.VISIBLE);
            fragment.mLvInviteUsersToParty.setVisibility(View.VISIBLE);
            fragment.mLlLetterIndexContainer.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            onException(e);
        }
    }

    public void onTimeout() {
        CustomToast.makeText(fragment.mContext, 3, fragment.getString(R.string.error_msg_network_error)).show();
    }
}
