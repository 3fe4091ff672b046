/*
 * Shows the user's Weibo-derived friends in two sections, those who have joined 走起 and those who
 * have not, and handles binding and unbinding the Weibo account. onCreateView wires the views and
 * the shared mData list. onStart then switches between the bind prompt and the friend panel from
 * the stored WEIBO_BINDED preference, fills mData from the local database, and 350 ms later asks
 * the server for the list. The server reply rebuilds mData, updates the local table and fades the
 * panel in. mData is shared by the adapter, the item-click handler and the onEvent handlers, and
 * every rebuild puts the search row at index 0.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.weibo.e.toast.Snackbar;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.AppLogger;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.common.tools.BottomMenuItem;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.SearchPanel;
import com.weibo.e.letsgo.common.tools.event.SearchPanelStateEvent;
import com.weibo.e.letsgo.event.MenuKeyEvent;
import com.weibo.e.letsgo.event.GoBackEvent;
import com.weibo.e.letsgo.fragments.friend.event.BindWeiboRequestEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAcceptEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAddEvent;
import com.weibo.e.letsgo.fragments.friend.event.WeiboLoginOKEvent;
import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;
import com.weibo.e.letsgo.model.dao.DaoMaster;
import com.weibo.e.letsgo.model.dao.FriendRecord;
import com.weibo.e.letsgo.model.dao.UpgradingOpenHelper;
import com.weibo.e.letsgo.model.dao.WeiboFriendsDao;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.FriendApi;
import com.weibo.e.letsgo.views.adapter.FriendAdditionAdapter;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so the bind, back and menu buttons all share onClick,
 * which dispatches on the view id.
 */
public class WeiboFriendsFragment extends Fragment implements View.OnClickListener {

    /**
     * Android fragments need a public no-argument constructor so the framework can re-create them,
     * which is why it is kept empty.
     */
    public WeiboFriendsFragment() {

    }

    /**
     * Both mActivity and mContext are set from getActivity() in onCreateView and stay null before
     * that, so the callbacks below rely on the view having been created.
     */
    Activity mActivity = null;
    Context mContext = null;
    private View mTheFragmentView = null;
    private LinearLayout mBtnGoBack = null;
    private LinearLayout mBindWeiboArea = null;
    private LinearLayout mBtnMenu = null;
    private LinearLayout mBtnMenuPositionHolder = null;
    private SsoHandler mSsoHandler = null;
    /**
     * Filled from preferences in doBindWeibo; the empty starting values keep the length checks
     * there from seeing null before the first read.
     */
    private String mAccessToken = "";
    private String mWeiboUid = "";
    private Button mBtnBindWeibo = null;
    ListView mList = null;
    private LinearLayout mHeader = null;
    RelativeLayout mFriendListPanel = null;
    /**
     * The adapter is given the mData list object itself, so the methods below clear and add rows
     * in place and then call notifyDataSetChanged instead of handing over a new list.
     */
    FriendAdditionAdapter mAdapter = null;
    /**
     * Raw list of EntityMapper rows: a search row, section header rows with type 1 and a code
     * text, and friend rows.
     */
    List mData = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        mTheFragmentView = inflater.inflate(
                R.layout.fragment_weibo_friends, container, false);
        mContext = getActivity();
        mActivity = getActivity();
        mBindWeiboArea = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_bind_weibo_area);
        mBtnBindWeibo = (Button)mTheFragmentView.findViewById(R.id.btn_bind_weibo);
        mBtnBindWeibo.setOnClickListener(this);
        mBtnGoBack = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_go_back_in_add_weibo_friends);
        mBtnGoBack.setOnClickListener(this);
        mBtnMenu = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_open_menu_in_weibo_friends);
        mBtnMenuPositionHolder = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_open_menu_position_keeper);
        mBtnMenu.setOnClickListener(this);

        mData = new ArrayList();

        // The adapter receives the activity, the shared mData list and the value 3.
        mAdapter = new FriendAdditionAdapter(getActivity(), mData, 3);
        mList = (ListView)mTheFragmentView.findViewById(R.id.lv_weibo_friend_list);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mHeader = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_new_weibo_friend_list_header);

        mFriendListPanel = (RelativeLayout)mTheFragmentView.findViewById(R.id.rl_new_weibo_friend_list);

        // Row 0 always holds the search row, because both readWeiboFriends and requestWeiboFriends
        // add it first after clearing mData.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks when mData is missing or the position is past its end, which can
                // happen while the list is being rebuilt.
                if(mData == null || position >= mData.size()) {
                    return;
                }
                if(position == 0) {
                    SearchPanel.getInstance(mActivity)
                            .setSearchMode(3)
                            .setDisplayMode(2)
                            .setHintText("搜索")
                            .show();
                } else {
                    // Adjusts the position by the list's header and footer counts before asking
                    // the adapter for the row. With no header or footer views, index equals
                    // position. With one header and no footer, position 3 maps to index 2.
                    int index = position;
                    if (position >= mList.getHeaderViewsCount()) {
                        index = position - (mList.getHeaderViewsCount()
                                + mList.getFooterViewsCount());
                    }

                    EntityMapper target = (EntityMapper) mAdapter.getItem(index);

                    // Rows for unregistered friends are given uid "0" in requestWeiboFriends, so
                    // this check skips opening a profile for them.
                    if (!target.item.uid.equals("0")) {
                        // The event carries the friend's uid and an origin value of 2, and is
                        // handed to the default EventBus.
                        OpenUserProfileEvent event = new OpenUserProfileEvent();
                        event.mUid = target.item.uid;
                        event.mOpenFrom = 2;
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
        // The second call runs only when isRegistered returns false; onDestroyView unregisters, so a
        // recreated view registers again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mTheFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // showRightArea runs before any data loads, so a bound user's panel is already visible at
        // alpha 0 when rows arrive.
        showRightArea();

        // Cached rows from the database appear at once, before the network reply.
        readWeiboFriends();

        // The handler is created once, lazily, and reused on later onStart calls. It is created on
        // the main thread, so the delayed request starts there too.
        if(mCommonHandler == null) {
            mCommonHandler = new Handler();
        }

        // The network refresh starts 350 ms after the cached rows are shown. By then the fragment
        // may be detached, which requestWeiboFriends checks with isAdded.
        mCommonHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestWeiboFriends();
            }
        }, 350);
    }

    /**
     * Declared after its first use; a Java field can be declared anywhere in the class.
     */
    private Handler mCommonHandler = null;

    /**
     * 读取数据库中保存的微博好友
     */
    private void readWeiboFriends() {
        // Builds the rows in this order: the search row, the joined header, records whose status
        // is not 5, the not-joined header, then records with status 5. For example, records A
        // (status 1), B (status 5) and C (status 2) give: search, header, A, C, header, B. A and C
        // are in query order.
        if(mData == null) {
            mData = new ArrayList();
        }
        mData.clear();
        EntityMapper searchItem = new EntityMapper();
        searchItem.type = 2;
        // The search row's extra text is "搜索" (search), the same label used for the search panel
        // hint.
        searchItem.extra = "搜索";
        mData.add(searchItem);

        try {
            EntityMapper joinedHeader = new EntityMapper();
            joinedHeader.type = 1;
            // Header rows use type 1 and put their title in code: "已加入走起的好友" means friends who
            // have joined 走起.
            joinedHeader.code = "已加入走起的好友";
            mData.add(joinedHeader);

            // Opens the "letsgo-db" database each time it is called; the same steps are repeated
            // in the network callback.
            final UpgradingOpenHelper helper =
                    new UpgradingOpenHelper(mContext, "letsgo-db");
            final SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);

            WeiboFriendsDao userDao = daoMaster.newSession().weiboFriendsDao;

            // Queries WeiboFriendsDao using the Type property with value 2, and the Type and
            // Pinyin properties; the result is assigned to a list of FriendRecord.
            List<FriendRecord> list = QueryBuilder.internalCreate(userDao)
                    .where(WeiboFriendsDao.Properties.Type.eq(2))
                    .orderAsc(WeiboFriendsDao.Properties.Type,
                            WeiboFriendsDao.Properties.Pinyin).list();

            List<EntityMapper> unregisteredList = new ArrayList<>();
            for (FriendRecord record : list) {
                EntityMapper row = EntityMapper.fromSyncEntity(record);

                // Records with status 5 are held back in unregisteredList so they can be placed
                // after the second header. All others get mainText "通讯录好友：" (contact friend)
                // followed by their tpNickname.
                if (5 == record.status) {
                    unregisteredList.add(row);
                } else {
                    row.mainText = "通讯录好友：" + row.item.tpNickname;
                    mData.add(row);
                }
            }

            EntityMapper notJoinedHeader = new EntityMapper();
            notJoinedHeader.type = 1;
            notJoinedHeader.code = "未加入走起的好友";
            mData.add(notJoinedHeader);

            // Appended last so the unregistered records follow their header, keeping the order
            // that requestWeiboFriends also produces.
            mData.addAll(unregisteredList);
        } catch(Exception e) {

        }
        // Runs after the catch as well. If the database step fails, the adapter still refreshes
        // with whatever rows were added before the failure, at least the search row.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 从网络获取数据
     */
    final void requestWeiboFriends() {
        if(mData == null) {
            mData = new ArrayList();
        }
        // The cached rows are cleared here (the adapter is told at once) and the rest of the list
        // is rebuilt inside the callback, in the same section order as readWeiboFriends; a failure
        // reads the cached rows back.
        mData.clear();
        if(!isAdded()) {
            return;
        }
        // 首先添加“搜索”标头
        EntityMapper searchItem = new EntityMapper();
        searchItem.type = 2;
        searchItem.extra = "搜索";
        mData.add(searchItem);
        mAdapter.notifyDataSetChanged();

        // onSuccess rebuilds the rows and brings the local table in line with the reply. Rows from
        // registered_friends are updated or inserted, unregistered_friends rows are all written
        // again, and rows whose mobile no longer appears are handled in batches at the end.
        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            @Override
            public void onSuccess(String response) {
                try {
                    // Expects data.registered_friends and data.unregistered_friends arrays. Each
                    // element has mobile, uid, tp_uid, nickname, tp_nickname, an avatar object
                    // with an avatar field, status and request_content. If data, an array or an
                    // avatar object is missing, the exception is caught below.
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    JSONArray registeredArray = data.optJSONArray("registered_friends");
                    EntityMapper joinedHeader = new EntityMapper();
                    joinedHeader.type = 1;
                    joinedHeader.code = "已加入走起的好友";
                    mData.add(joinedHeader);

                    final UpgradingOpenHelper helper =
                            new UpgradingOpenHelper(mContext, "letsgo-db");
                    final SQLiteDatabase db = helper.getWritableDatabase();
                    DaoMaster daoMaster = new DaoMaster(db);

                    WeiboFriendsDao userDao = daoMaster.newSession().weiboFriendsDao;
                    // Every stored record is indexed by mobile; when two records share a mobile,
                    // the later one in the list is kept in the map.
                    List<FriendRecord> list = QueryBuilder.internalCreate(userDao).list();
                    Map<String, FriendRecord> oldItemMap = new HashMap<>();
                    for(FriendRecord record: list) {
                        oldItemMap.put(record.mobile, record);
                    }

                    // Collects every mobile the server returned, from both arrays, so that the map
                    // entries left over later are the stored records the server no longer lists.
                    List<String> newMobileList = new ArrayList<>();
                    final List<FriendRecord> newRecords = new ArrayList<>();
                    for (int i = 0; i < registeredArray.length(); i++) {
                        JSONObject friend = registeredArray.getJSONObject(i);
                        EntityMapper item = new EntityMapper();
                        String mobile = friend.optString("mobile");
                        newMobileList.add(mobile);

                        // Each row copies the reply's fields into item.item with type 2, and its
                        // status takes the reply's status.
                        item.item.type = 2;
                        item.item.mobile = friend.optString("mobile");
                        item.item.uid = friend.optString("uid");
                        item.item.tpUid = friend.optString("tp_uid");
                        item.item.nickname = friend.optString("nickname");
                        item.item.tpNickname = friend.optString("tp_nickname");

                        JSONObject avatarObj = friend.optJSONObject("avatar");
                        item.item.avatar = avatarObj.optString("avatar");
                        item.status = friend.optInt("status");
                        item.mainText = friend.optString("request_content");
                        mData.add(item);

                        // A known mobile is updated in place, and only when its stored type is 2.
                        // The nickname pinyin is recomputed through PinyinHelper, the record keeps
                        // the row's type 2 and takes the reply's status before it is passed to
                        // userDao.update.
                        if(oldItemMap.containsKey(mobile)) {
                            FriendRecord record = oldItemMap.get(mobile);
                            if(record != null
                                    && 2 == record.type) {
                                // 如果与原数据项符合，那么就更新该数据项
                                record.uid = friend.optString("uid");
                                record.nickname = friend.optString("nickname");
                                record.pinyin = PinyinHelper.toPinyin(friend.optString("nickname"));
                                record.t3pNickname = friend.optString("tp_nickname");
                                record.t3pPinyin = PinyinHelper.toPinyin(friend.optString("tp_nickname"));
                                JSONObject avatarObjInner = friend.optJSONObject("avatar");
                                record.avatar = avatarObjInner.optString("avatar");
                                record.requestContent = friend.optString("request_content");
                                record.type = item.item.type;
                                record.status = friend.optInt("status");

                                userDao.update(record);
                            }
                        } else {
                            // Mobiles not yet stored are converted with EntityMapper.toEntity and
                            // gathered, so they can be passed to userDao.insertInTx together after the
                            // loop.
                            newRecords.add(EntityMapper.toEntity(item));
                        }
                    }
                    // Skipped when every registered friend already had a record; the anonymous
                    // Iterable just wraps newRecords.
                    if(newRecords.size() > 0) {
                        userDao.insertInTx(new Iterable<FriendRecord>() {
                            @Override
                            public Iterator<FriendRecord> iterator() {
                                return newRecords.iterator();
                            }
                        });
                    }

                    // 至此为止，就刷新了该类型的好友在数据库中的数据

                    JSONArray unregisteredArray = data.optJSONArray("unregistered_friends");

                    // Second header, "未加入走起的好友", meaning friends who have not joined 走起.
                    EntityMapper notJoinedHeader = new EntityMapper();
                    notJoinedHeader.type = 1;
                    notJoinedHeader.code = "未加入走起的好友";
                    mData.add(notJoinedHeader);

                    final List<FriendRecord> unregisteredRecords = new ArrayList<>();
                    for (int i = 0; i < unregisteredArray.length(); i++) {
                        JSONObject friend = unregisteredArray.getJSONObject(i);
                        EntityMapper item = new EntityMapper();

                        // The row stores mobile and tp_uid joined together, and that key is
                        // recorded here. For example, mobile "138" with tp_uid "42" is
                        // stored as "13842".
                        newMobileList.add(friend.optString("mobile") + friend.optString("tp_uid"));

                        item.item.type = 2;
                        item.item.mobile = friend.optString("mobile") + friend.optString("tp_uid");
                        item.item.nickname = friend.optString("tp_nickname");
                        item.item.tpNickname = friend.optString("tp_nickname");
                        // uid "0" marks these rows as not joined; the item-click handler checks
                        // for it and skips opening a profile.
                        item.item.uid = "0";
                        item.item.tpUid = friend.optString("tp_uid");

                        JSONObject avatarObj = friend.optJSONObject("avatar");
                        item.item.avatar = avatarObj.optString("avatar");
                        item.status = friend.optInt("status");
                        item.mainText = friend.optString("request_content");
                        mData.add(item);

                        // Unlike the registered loop, every unregistered row is gathered without
                        // checking oldItemMap, and the batch goes to userDao.insertOrReplaceInTx.
                        unregisteredRecords.add(EntityMapper.toEntity(item));
                    }
                    if(unregisteredRecords.size() > 0) {
                        userDao.insertOrReplaceInTx(new Iterable<FriendRecord>() {
                            @Override
                            public Iterator<FriendRecord> iterator() {
                                return unregisteredRecords.iterator();
                            }
                        });
                    }
                    // After this loop oldItemMap holds only the stored mobiles that appeared in
                    // neither array of the reply.
                    for(String key: newMobileList) {
                        if(oldItemMap.containsKey(key)) {
                            oldItemMap.remove(key);
                        }
                    }
                    // Leftover mobiles are sent to a query with Type value 2 in groups of at most
                    // 500. For example, 1200 leftover keys give two queries of 500 inside the loop
                    // and one of 200 after it. Clearing mobileList and resetting loopCount starts
                    // the next group.
                    int loopCount = 0;
                    List<String> mobileList = new ArrayList<>();
                    for(String key: oldItemMap.keySet()) {
                        mobileList.add(key);
                        loopCount++;
                        if(loopCount >= 500) {
                            // 如果超过了限定的长度，分批删除
                            QueryBuilder.internalCreate(userDao)
                                    .where(WeiboFriendsDao.Properties.Type.eq(2),
                                            WeiboFriendsDao.Properties.Mobile.in(mobileList))
                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                            loopCount = 0;
                            mobileList.clear();
                        }
                    }
                    // Handles the last group, which holds fewer than 500 mobiles; it is skipped
                    // when the key count was an exact multiple of 500, or zero.
                    if(loopCount > 0) {
                        QueryBuilder.internalCreate(userDao)
                                .where(WeiboFriendsDao.Properties.Type.eq(2),
                                        WeiboFriendsDao.Properties.Mobile.in(mobileList))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                    }

                    // The adapter is notified only once all sections are in mData.
                    mAdapter.notifyDataSetChanged();

                    // showRightArea left a bound user's panel at alpha 0. The builder made from
                    // FadeIn, with a 200 ms duration, is applied to mFriendListPanel here, on
                    // the successful path.
                    YoYo.AnimationComposer animatorBuilder = YoYo.with(Techniques.FadeIn);
                    animatorBuilder.duration(200);
                    animatorBuilder.playOn(mFriendListPanel);
                } catch (Exception e) {
                    e.getMessage();
                    // Failures while parsing or writing to the database are passed to the
                    // callback's onException.
                    onException(e);
                }
            }

            @Override
            protected void onCommonFail() {
                // The cached rows come back in place of the cleared ones, and the panel fades in
                // with them as on success.
                readWeiboFriends();
                YoYo.AnimationComposer animatorBuilder = YoYo.with(Techniques.FadeIn);
                animatorBuilder.duration(200);
                animatorBuilder.playOn(mFriendListPanel);
            }
        };
        FriendApi api = new FriendApi(mContext);
        // Request with method value 0 to /1/friends/new/weibo/list. FriendApi's baseUrl replaces
        // the request's default only when it is non-empty, and api.collector is sent along with
        // this callback.
        ApiRequest request = new ApiRequest(api.context);
        request.method = 0;
        request.tag = "/1/friends/new/weibo/list";
        if (api.userId != null && api.userId.length() > 0) {
            request.customUrl = api.userId;
        }
        request.send(callback, api.collector);
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a missing or null value,
     * or the "FALSE" written on unbind, counts as not bound. It uses mBindWeiboArea and
     * mFriendListPanel without null checks, so it must run after onCreateView.
     */
    final void showRightArea() {
        boolean binded = Boolean.parseBoolean(PrefsHelper.getString2(
                mContext,
                "WEIBO_LOGIN_INFO_KEY",
                "WEIBO_BINDED"));

        if (binded) {
            mBindWeiboArea.setVisibility(View.GONE);
            mFriendListPanel.setVisibility(View.VISIBLE);
            // The panel starts fully transparent; the fade at the end of the network refresh,
            // successful or not, is what brings it back into view.
            mFriendListPanel.setAlpha(0.0f);
            // The menu button and its placeholder swap places, so the menu appears only for a
            // bound account and the header layout stays the same.
            if (mBtnMenuPositionHolder != null && mBtnMenu != null) {
                mBtnMenu.setVisibility(View.VISIBLE);
                mBtnMenuPositionHolder.setVisibility(View.GONE);
            }
        } else {
            mBindWeiboArea.setVisibility(View.VISIBLE);
            mFriendListPanel.setVisibility(View.GONE);
            if (mBtnMenuPositionHolder != null && mBtnMenu != null) {
                mBtnMenu.setVisibility(View.GONE);
                mBtnMenuPositionHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bind_weibo:
                // No binding happens here. The bind request itself starts from
                // onEvent(WeiboLoginOKEvent) through doBindWeibo.
                BindWeiboRequestEvent event = new BindWeiboRequestEvent();
                EventBus.getDefault().post(event);
                break;
            case R.id.btn_go_back_in_add_weibo_friends: {
                // The same GoBackEvent, with backOnly true, is sent after a successful unbind, so both
                // paths raise the same event.
                GoBackEvent goBack = new GoBackEvent();
                goBack.backOnly = true;
                EventBus.getDefault().post(goBack);
                break;
            }
            case R.id.btn_open_menu_in_weibo_friends: {
                // 点击“...”按钮，打开菜单
                handleUnbindWeibo();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Makes a throwaway View with the menu button's id so onClick takes the same branch as tapping
     * "..."; nothing happens while the fragment is not visible.
     */
    public void onEvent(MenuKeyEvent event) {
        if(isVisible()) {
            View view = new View(mContext);
            view.setId(R.id.btn_open_menu_in_weibo_friends);
            onClick(view);
        }
    }

    /**
     * A state of 0 slides the list back to translationY 0, and a state of 1 moves it up by 44 dp
     * converted through CommonUtils.dpToPx, each over 200 ms. Any other state is ignored.
     */
    public void onEvent(SearchPanelStateEvent event) {
        if(isVisible()) {
            switch (event.state) {
                case 0:
                    if (mTheFragmentView != null) {
                        ObjectAnimator animation = ObjectAnimator.ofFloat(
                                mList, "translationY", 0);
                        animation.setDuration(200);
                        animation.start();
                    }
                    break;
                case 1:
                    if (mTheFragmentView != null) {
                        ObjectAnimator animation = ObjectAnimator.ofFloat(
                                mList, "translationY", -CommonUtils.dpToPx(mContext, 44));
                        animation.setDuration(200);
                        animation.start();
                    }
                    break;
            }
        }
    }

    /**
     * Reacts only to events whose mSource is 3. After the server call succeeds, rows matching the
     * user's uid get status 2 and the adapter is refreshed.
     */
    public void onEvent(NewFriendAcceptEvent event) {
        if (event.mSource == 3) {
            FriendApi api = new FriendApi(mContext);
            api.acceptFriend(new BaseResponseCallback(mContext) {
                @Override
                public void onSuccess(String response) {
                    if (mData != null) {
                        for (Object obj : mData) {
                            EntityMapper item = (EntityMapper) obj;
                            if (item.item.uid.equals(event.mUser.uid)) {
                                item.status = 2;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, event.mUser.uid);
        }
    }

    /**
     * Also filtered on mSource 3. The user's type is turned into a string with "" + before being
     * sent with the uid and request content. On success, matching rows get status 3 and
     * "发送成功" (sent) is shown; a failure shows "发送失败".
     */
    public void onEvent(NewFriendAddEvent event) {
        if (event.mSource == 3) {
            FriendApi api = new FriendApi(mContext);
            api.addFriend(new BaseResponseCallback(mContext) {
                @Override
                public void onSuccess(String response) {
                    if (mData != null) {
                        for (Object obj : mData) {
                            EntityMapper item = (EntityMapper) obj;
                            if (item.item.uid.equals(event.mUser.uid)) {
                                item.status = 3;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        Snackbar.make(
                                mContext,
                                2,
                                "发送成功").show();
                    }
                }

                @Override
                protected void onCommonFail() {
                    Snackbar.make(
                            mContext,
                            3,
                            "发送失败").show();
                }
            }, event.mUser.uid, "" + event.mUser.type, event.mRequestContent);
        }
    }

    /**
     * Skipped when the fragment is not attached, because doBindWeibo uses mContext and
     * showRightArea touches the views.
     */
    public void onEvent(WeiboLoginOKEvent event) {
        if(isAdded()) {
            doBindWeibo();
        }
    }

    /**
     * Reads the Weibo token and uid stored in preferences and sends them to /1/me/bind only when
     * both are non-empty. Success stores "true" and failure stores "false". An error, timeout or
     * exception leaves the stored flag unchanged and just redraws the header area.
     */
    private void doBindWeibo() {
        mAccessToken = PrefsHelper.getString2(
                mContext,
                "WEIBO_LOGIN_INFO_KEY",
                "WEIBO_ACCESS_TOKEN");
        mWeiboUid = PrefsHelper.getString2(
                mContext,
                "WEIBO_LOGIN_INFO_KEY",
                "WEIBO_UID");
        if(mAccessToken.length() > 0 && mWeiboUid.length() > 0) {
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    PrefsHelper.putAndTrack(mContext,
                            "WEIBO_LOGIN_INFO_KEY",
                            "WEIBO_BINDED",
                            "true");
                    showRightArea();
                    // the panel showRightArea leaves transparent fades in with the friends the bind brought
                    requestWeiboFriends();
                }

                @Override
                public void onFailure(String errorString) {
                    PrefsHelper.putAndTrack(mContext,
                            "WEIBO_LOGIN_INFO_KEY",
                            "WEIBO_BINDED",
                            "false");
                    showRightArea();
                }

                @Override
                public void onError(VolleyError error) {
                    showRightArea();
                }

                @Override
                public void onTimeout() {
                    showRightArea();
                }

                @Override
                public void onException(Exception e) {
                    showRightArea();
                }
            };
            FriendApi api = new FriendApi(mContext);
            ApiRequest request = new ApiRequest(api.context);
            request.method = 1;
            request.tag = "/1/me/bind";
            if (api.userId != null && api.userId.length() > 0) {
                request.customUrl = api.userId;
            }
            request.putParam("open_api_access_token", mAccessToken);
            request.putParam("weibo_uid", mWeiboUid);
            request.send(callback, api.collector);
        }
    }

    /**
     * Opens a one-item bottom menu only when the account is stored as bound. Choosing the red
     * "解绑微博" (unbind Weibo) entry sends the request to /1/me/unbind.
     */
    private void handleUnbindWeibo() {
        if(Boolean.parseBoolean(PrefsHelper.getString2(
                mContext,
                "WEIBO_LOGIN_INFO_KEY",
                "WEIBO_BINDED"))) {
            BottomMenuItem item = new BottomMenuItem();
            item.text = "解绑微博";
            item.textColor = getResources().getColor(R.color.red_alert_text);
            item.action = new BottomMenuAction() {
                @Override
                public void onClicked() {
                    final ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public void onTimeout() {

                        }

                        @Override
                        public void onError(VolleyError error) {
                            Snackbar.make(
                                    mContext,
                                    1,
                                    "解绑微博成功").show();
                            AppLogger.logError(error.getMessage());
                        }

                        @Override
                        public void onException(Exception e) {
                            Snackbar.make(
                                    mContext,
                                    1,
                                    "解绑微博成功").show();
                        }

                        @Override
                        public void onSuccess(String response) {
                            Snackbar.make(
                                    mContext,
                                    2,
                                    "解绑微博成功").show();
                            // After a successful unbind the same GoBackEvent as the back button is
                            // sent.
                            GoBackEvent goBack = new GoBackEvent();
                            goBack.backOnly = true;
                            EventBus.getDefault().post(goBack);
                        }

                        @Override
                        public void onFailure(String errorString) {
                            Snackbar.make(
                                    mContext,
                                    1,
                                    "解绑微博不成功").show();
                        }
                    };
                    FriendApi api = new FriendApi(mContext);
                    // The stored uid must be read before the preferences are cleared just below,
                    // because the unbind request needs it as weibo_uid.
                    String weiboUid = PrefsHelper.getString2(
                            mContext,
                            "WEIBO_LOGIN_INFO_KEY",
                            "WEIBO_UID");
                    // The uid, token and nickname are cleared and the bound flag set to "FALSE"
                    // before the request is sent, so the local state reads as unbound whatever the
                    // server answers.
                    PrefsHelper.putString(
                            mContext,
                            "WEIBO_LOGIN_INFO_KEY",
                            "WEIBO_UID",
                            "");
                    PrefsHelper.putString(
                            mContext,
                            "WEIBO_LOGIN_INFO_KEY",
                            "WEIBO_ACCESS_TOKEN",
                            "");
                    PrefsHelper.putString(
                            mContext,
                            "WEIBO_LOGIN_INFO_KEY",
                            "WEIBO_NICKNAME",
                            "");
                    PrefsHelper.putString(
                            mContext,
                            "WEIBO_LOGIN_INFO_KEY",
                            "WEIBO_BINDED",
                            "FALSE");
                    ApiRequest request = new ApiRequest(api.context);
                    request.method = 1;
                    request.tag = "/1/me/unbind";
                    if (api.userId != null && api.userId.length() > 0) {
                        request.customUrl = api.userId;
                    }
                    request.putParam("weibo_uid", weiboUid);
                    request.send(callback, api.collector);
                }
            };
            List<BottomMenuItem> buttons = new ArrayList();
            buttons.add(item);

            // The shared BottomMenu is anchored to the activity window's decor view, and its title
            // warns that after unbinding, Weibo friends who use 走起 can no longer be added
            // promptly.
            BottomMenu menu = BottomMenu.getInstance(mActivity);
            menu.setButtons(buttons)
                    .setAnchorView(mActivity.getWindow().getDecorView())
                    .setTitle("解绑微博后，你将不能及时添加使用走起的微博好友")
                    .show();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The search panel opened from row 0 is a shared instance tied to the activity, so it is
        // hidden here before the fragment pauses.
        SearchPanel.getInstance(getActivity()).hide();
        super.onPause();
    }
}
