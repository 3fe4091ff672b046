/*
 * Lists the user's contact friends read from the local database, or a grant-access area instead,
 * chosen by a saved preference. onCreateView builds the list, adapter and click handling and
 * registers on the bus; onStart then picks the visible area and reloads the rows into mData,
 * which the adapter shares, so every change ends with notifyDataSetChanged. Row 0 opens a search panel,
 * and other rows pass an OpenUserProfileEvent on the bus. The onEvent methods slide the list on
 * SearchPanelStateEvent values and, for friend add or accept events from source 2, call FriendApi and update row
 * statuses.
 * syncContacts, run first on every start, fills the table and the preference that readContacts
 * and showRightArea read: the phone's contacts, matched against the server's users.
 */
package com.weibo.e.letsgo.fragments.friend;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.ContactsManager;
import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.SearchPanel;
import com.weibo.e.letsgo.common.tools.event.SearchPanelStateEvent;
import com.weibo.e.letsgo.event.GoBackEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAcceptEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAddEvent;
import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;
import com.weibo.e.letsgo.model.convert.ContactEntry;
import com.weibo.e.letsgo.model.dao.ContactFriend;
import com.weibo.e.letsgo.model.dao.ContactFriendsDao;
import com.weibo.e.letsgo.model.dao.DaoMaster;
import com.weibo.e.letsgo.model.dao.UpgradingOpenHelper;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.api.FriendApi;
import com.weibo.e.letsgo.views.adapter.FriendAdditionAdapter;
import com.weibo.e.toast.Snackbar;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactFriendsFragment extends Fragment implements View.OnClickListener {
    Activity mActivity = null;
    private Context mContext = null;
    private View mTheFragmentView = null;
    private LinearLayout mBtnGoBack = null;

    private LinearLayout mGrantReadContactsArea = null;
    private RelativeLayout mContactFriendsArea = null;

    ListView mList = null;
    private LinearLayout mHeader = null;
    private RelativeLayout mFriendListPanel = null;

    FriendAdditionAdapter mAdapter = null;
    List mData = null;

    private HashSet mMobileSet = null;
    private Map mNewFriendCompareItem = null;

    private Handler mCommonHandler = null;

    // 从数据库读取通讯录好友
    private void readContacts() {
        // 配套数据
        if (null == mData) mData = new ArrayList<EntityMapper>();
        if (null == mMobileSet) mMobileSet = new HashSet<String>();

        // Both collections are cleared on every call, so repeated onStart calls rebuild the list
        // instead of appending to it.
        mData.clear();
        mMobileSet.clear();

        // Type 1 marks the two category header rows; type 2, set just below, marks the search row
        // that the click listener treats specially at position 0.
        final int TYPE_CATEGORY = 1;

        EntityMapper row = null;

        // 添加header（搜索项）
        row = new EntityMapper();
        row.type = 2;
        row.extra = "搜索";
        mData.add(row);

        // 获得一个collection
        List<ContactFriend> contactFriends = null;
        // If the database read or mapping throws, the exception is dropped and mData keeps only
        // the rows added before it, yet the adapter is still notified below.
        try {
            row = new EntityMapper();
            row.type = TYPE_CATEGORY;
            row.code = "已加入走起的好友";
            mData.add(row);

            UpgradingOpenHelper helper = new UpgradingOpenHelper(mContext, "letsgo-db");
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);

            ContactFriendsDao contactFriendsDao = daoMaster.newSession().contactFriendsDao;
            contactFriends = QueryBuilder.internalCreate(contactFriendsDao).where(ContactFriendsDao.Properties.type.eq(1)).orderAsc(ContactFriendsDao.Properties.type, ContactFriendsDao.Properties.pinyin).list();

            List<EntityMapper> toBeApproveFriends  = new ArrayList<EntityMapper>();

            for (ContactFriend contactFriend : contactFriends) {
                EntityMapper friendRecord = EntityMapper.fromEntity(contactFriend);

                // Status 5 rows are held back and appended after the second category row, so the
                // final order is search row, first category, other friends, second category,
                // status-5 friends.
                if (5 == contactFriend.status) {
                    // 待接受使用走起的邀请
                    toBeApproveFriends.add(friendRecord);
                } else {
                    // 在已加入走起的好友分区列出
                    friendRecord.mainText = "通讯录好友：" + friendRecord.item.tpNickname;
                    mData.add(friendRecord);
                }
            }

            // 未加入走起的好友
            row = new EntityMapper();
            row.type = TYPE_CATEGORY;
            row.code = "未加入走起的好友";
            mData.add(row);

            mData.addAll(toBeApproveFriends);

        } catch (Exception e) {
        }

        // 告知列表适配器
        mAdapter.notifyDataSetChanged();
    }

    // 读取手机通讯录: 能读即记下授权; 交服务器比对后, 每个联系人写入通讯录好友表 (已加入走起的带上其用户信息), 再刷新列表
    private void syncContacts() {
        final List<ContactEntry> contacts;
        try {
            contacts = ContactsManager.getInstance(mContext).getContacts();
        } catch (SecurityException e) {
            return;
        }
        if (null == contacts) return;
        PrefsHelper.putString(mContext, "PRIVILEGE_KEY", "PRIVILEGE_CONTACT_ACCESS", "true");
        JSONArray mobiles = new JSONArray();
        for (ContactEntry contact : contacts) mobiles.put(contact.mobile);
        ApiRequest request = new ApiRequest(mContext);
        request.method = 1;
        request.tag = "/1/synchronize";
        request.putParam("contact", mobiles.toString());
        request.send(new BaseResponseCallback(mContext) {
            @Override public void onSuccess(String content) {
                try {
                    JSONArray users = new JSONObject(content).optJSONObject("data").optJSONArray("contact");
                    Map<String, JSONObject> usersByMobile = new HashMap<String, JSONObject>();
                    for (int i = 0; i < users.length(); i++) usersByMobile.put(users.getJSONObject(i).optString("mobile"), users.getJSONObject(i));
                    ContactFriendsDao dao = new DaoMaster(new UpgradingOpenHelper(mContext, "letsgo-db").getWritableDatabase()).newSession().contactFriendsDao;
                    dao.deleteAll();
                    for (ContactEntry contact : contacts) {
                        ContactFriend friend = ContactEntry.toDbEntity(contact);
                        JSONObject user = usersByMobile.get(contact.mobile);
                        if (null != user) {
                            friend.uid = user.optString("uid");
                            friend.nickname = user.optString("nickname");
                            friend.pinyin = PinyinHelper.toPinyin(friend.nickname);
                            friend.avatar = user.optJSONObject("avatar").optString("avatar");
                            friend.status = user.optInt("status");
                        }
                        dao.insertOrReplace(friend);
                    }
                    if (isAdded()) readContacts();
                } catch (Exception e) {
                    onException(e);
                }
            }
        }, null);
    }

    // 展示读取通讯录授权区域还是读取
    private void showRightArea() {
        // parseBoolean is true only for the text "true" in any letter case; a missing or different
        // value shows the grant area.
        if (Boolean.parseBoolean(PrefsHelper.getString2(mContext, "PRIVILEGE_KEY", "PRIVILEGE_CONTACT_ACCESS"))) {
            mGrantReadContactsArea.setVisibility(View.GONE);
            mContactFriendsArea.setVisibility(View.VISIBLE);
        } else {
            mGrantReadContactsArea.setVisibility(View.VISIBLE);
            mContactFriendsArea.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back_in_add_contact_friends:
                GoBackEvent goBack = new GoBackEvent();
                // Only backOnly is set; the other GoBackEvent fields keep their defaults.
                goBack.backOnly = true;
                EventBus.getDefault().post(goBack);
                break;
            default:
                break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle saved) {
        mTheFragmentView = inflater.inflate(R.layout.fragment_contact_friends, root, false);

        mActivity = getActivity();
        mContext = mActivity;

        mBtnGoBack = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_go_back_in_add_contact_friends);
        mBtnGoBack.setOnClickListener(this);
        mGrantReadContactsArea = (LinearLayout) mTheFragmentView.findViewById(R.id.ll_grant_read_contacts_area);
        mContactFriendsArea = (RelativeLayout) mTheFragmentView.findViewById(R.id.rl_new_contact_friends_list);

        // 配套数据
        mMobileSet = new HashSet<String>();
        // The adapter receives this same list object, so readContacts must clear and refill it in
        // place rather than replace it.
        mData = new ArrayList<EntityMapper>();

        mAdapter = new FriendAdditionAdapter(getActivity(), mData, 2);
        mList = (ListView) mTheFragmentView.findViewById(R.id.lv_contact_friends_list);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果列表是空的
                if (null == mData) return;

                // Positions past the end of the data list are ignored.
                if (position < mData.size()) {
                    // position为0时是搜索项，打开查询面板
                    if (0 == position) {
                        // Position 0 is always the search row that readContacts puts first.
                        SearchPanel.getInstance(mActivity).setSearchMode(2).setDisplayMode(2)
                                .setHintText("搜索").show();
                        return;
                    }

                    // Converts a list position to an adapter position: with no header or footer
                    // views nothing changes, and with one header and no footer position 3 becomes
                    // 2.
                    if (position >= mList.getHeaderViewsCount()) {
                        position -= (mList.getHeaderViewsCount() + mList.getFooterViewsCount());
                    }

                    EntityMapper refFriend = (EntityMapper) mAdapter.getItem(position);
                    // Rows whose uid is "0" open nothing.
                    if (refFriend.item.uid.equals("0")) {
                        return;
                    } else {
                        OpenUserProfileEvent profileEvent = new OpenUserProfileEvent();
                        profileEvent.mUid = refFriend.item.uid;
                        profileEvent.mOpenFrom = 1;

                        EventBus.getDefault().post(profileEvent);
                    }
                }
            }
        });

        // register runs only when isRegistered returns false; onDestroyView unregisters, so a
        // recreated view registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mTheFragmentView;
    }

    // 事件响应
    public void onEvent(SearchPanelStateEvent event) {
        // 如果是不可见状态（隐藏或后退），不响应此事件
        if (!isVisible()) {
            return;
        }

        // State 0 slides the list back to translation 0 and state 1 moves it up by 44dp, both over
        // 200 ms; any other state does nothing.
        switch (event.state) {
            case 0:
                if (null != mTheFragmentView) {
                    ObjectAnimator.ofFloat(mList, "translationY", 0).setDuration(200).start();
                }
                break;
            case 1:
                if (null != mTheFragmentView) {
                    ObjectAnimator.ofFloat(mList, "translationY", -CommonUtils.dpToPx(mContext, 44)).setDuration(200).start();
                }
                break;
        }
    }

    // 事件响应
    public void onEvent(final NewFriendAcceptEvent acceptEvent) {
        // Events from any source other than 2 are ignored.
        if (acceptEvent.mSource != 2) return;
        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            @Override public void onSuccess(String content) {
                if (null == mData) return;
                for (Object row : mData) {
                    // Matching rows get status 2 and the adapter is refreshed; if mData is null by
                    // the time of success, nothing changes.
                    if (((EntityMapper) row).item.uid.equals(acceptEvent.mUser.uid)) {
                        ((EntityMapper) row).status = 2;
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        };
        // The list changes only in onSuccess, after FriendApi reports the accept.
        new FriendApi(mContext).acceptFriend(callback, acceptEvent.mUser.uid);
    }

    // 事件响应
    public void onEvent(final NewFriendAddEvent addFriendEvent) {
        if (addFriendEvent.mSource != 2) return;
        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            @Override public void onSuccess(String content) {
                // Success shows a snackbar and then marks matching rows with status 3; failure only
                // shows a snackbar and changes no rows.
                Snackbar.make(mContext, 2, "发送成功").show();

                if (null == mData) return;
                for (Object row : mData) {
                    if (((EntityMapper) row).item.uid.equals(addFriendEvent.mUser.uid)) {
                        ((EntityMapper) row).status = 3;
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override protected void onCommonFail() {
                Snackbar.make(mContext, 3, "发送失败").show();
            }
        };
        new FriendApi(mContext).addFriend(callback, addFriendEvent.mUser.uid, "" + addFriendEvent.mUser.type, addFriendEvent.mRequestContent);
    }

    @Override public void onStart() {
        super.onStart();

        if (null == mCommonHandler) mCommonHandler = new Handler();

        syncContacts();

        // 展示读取通讯录授权区域还是读取
        showRightArea();

        // Rows are reloaded on every start, even when the grant area is shown instead of the list.
        readContacts();
    }

    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override public void onPause() {
        // Hides the SearchPanel that row 0 opens, so it does not stay shown while the fragment is
        // paused.
        SearchPanel.getInstance(mActivity).hide();
        super.onPause();
    }
}
