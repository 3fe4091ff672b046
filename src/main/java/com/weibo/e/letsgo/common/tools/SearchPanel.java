/*
 * Full-screen popup that searches the local friend database as the user types and shows the
 * matches, optionally grouped under header rows. Keystrokes reach SearchTextWatcher, which posts a
 * SearchUserEvent carrying the current mSearchFlags. This panel, registered on the default
 * EventBus, builds a WHERE clause from those bits, loads rows through the reader chosen by
 * mSearchMode, inserts headers where that applies, and refreshes the adapter that shares
 * mFriendList. Callers take the instance from getInstance, configure it with setSearchMode,
 * setHintText and setDisplayMode, then call show. show and onDismiss post a SearchPanelStateEvent
 * of 1 and 0 so that other subscribers can track whether the panel is visible. Friend accept and
 * add events from source 0 are forwarded to FriendApi.
 */
package com.weibo.e.letsgo.common.tools;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.event.SearchPanelStateEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAcceptEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAddEvent;
import com.weibo.e.letsgo.fragments.friend.event.SearchUserEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;
import com.weibo.e.letsgo.model.dao.ContactFriend;
import com.weibo.e.letsgo.model.dao.DaoMaster;
import com.weibo.e.letsgo.model.dao.DaoSession;
import com.weibo.e.letsgo.model.dao.FriendEntity;
import com.weibo.e.letsgo.model.dao.FriendRecord;
import com.weibo.e.letsgo.model.dao.FriendsDao;
import com.weibo.e.letsgo.model.dao.UpgradingOpenHelper;
import com.weibo.e.letsgo.network.api.FriendApi;
import com.weibo.e.letsgo.views.adapter.SearchFriendAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchPanel implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * One shared panel, tied to the Activity of the getInstance call that created it; a call from
     * another Activity replaces it.
     */
    private static SearchPanel sInstance = null;
    /**
     * Chooses both the table reader and the header style in onEvent(SearchUserEvent). Only
     * setSearchMode changes it, and only to a value from 0 to 3.
     */
    private int mSearchMode = 0;
    /**
     * Bit set that is copied into every SearchUserEvent and read in onEvent: 0x10 matches nickname
     * on any row, 4 selects type 1, 2 selects type 4, 8 selects type 2, and 0x20 restricts results
     * to status 2. The default of 16 means a nickname match with no status limit.
     */
    int mSearchFlags = 16;
    Activity mActivity = null;
    View mContentView = null;
    private PopupWindow mPopup = null;
    private Button mCancelButton = null;
    EditText mSearchInput = null;
    private FrameLayout mShadowArea = null;

    ListView mResultList = null;
    SearchFriendAdapter mAdapter = null;
    /**
     * The same list object is handed to the adapter in the constructor. Loaders and header
     * builders therefore change it in place, and notifyDataSetChanged must follow. It holds
     * EntityMapper items, header rows included.
     */
    List mFriendList = null;

    TextView mNotFoundView = null;
    private TextWatcher mTextWatcher = null;
    private Handler mHandler = null;
    private Runnable mPendingRunnable = null;

    private SearchPanel(final Activity activity) {
        this.mActivity = activity;
        this.mContentView = View.inflate(this.mActivity, R.layout.comp_search_panel, null);
        this.mContentView.setOnClickListener(this);
        // The popup is full screen and focusable, so the search box can receive keyboard input.
        this.mPopup = new PopupWindow(this.mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.mPopup.setOnDismissListener(this);
        this.mPopup.setAnimationStyle(R.style.PopupWindowBasicAlphaAnim);
        this.mHandler = new Handler();

        this.mCancelButton = (Button) this.mContentView.findViewById(R.id.btn_cancel_in_search);
        this.mCancelButton.setOnClickListener(this);

        this.mSearchInput = (EditText) this.mContentView.findViewById(R.id.et_search_keyword);
        this.mSearchInput.setHint("");
        this.mTextWatcher = new SearchTextWatcher(this);
        this.mSearchInput.addTextChangedListener(this.mTextWatcher);
        this.mSearchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.mSearchInput.setOnFocusChangeListener(new SearchFocusListener(this));

        this.mNotFoundView = (TextView) this.mContentView.findViewById(R.id.tv_search_not_found);
        this.mShadowArea = (FrameLayout) this.mContentView.findViewById(R.id.fl_shadow_area);
        this.mShadowArea.setOnTouchListener(new SearchTouchListener(this));
        this.mPopup.setBackgroundDrawable(new BitmapDrawable());
        // The instance is registered once, until getInstance replaces it, so the check keeps it
        // from being registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.mFriendList = new ArrayList();
        this.mAdapter = new SearchFriendAdapter(this.mActivity, this.mFriendList);
        this.mResultList = (ListView) this.mContentView.findViewById(R.id.lv_search_result);
        this.mResultList.setAdapter(this.mAdapter);
        this.mResultList.setOnItemClickListener(new UserItemClickListener(this));
    }

    /**
     * A call from another activity than the panel's (one that replaced a finished screen) builds a
     * new panel for it and takes the old one off the bus. Every call resets the hint to the
     * default string and hides the not-found text, so setHintText has to be called after
     * getInstance to have an effect.
     */
    public static SearchPanel getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            if (sInstance != null) {
                EventBus.getDefault().unregister(sInstance);
            }
            sInstance = new SearchPanel(activity);
        }
        sInstance.mSearchInput.setHint(sInstance.mActivity.getString(R.string.hint_search_keyword));
        sInstance.mNotFoundView.setVisibility(View.GONE);
        return sInstance;
    }

    /**
     * Used in modes 0 and 1. It replaces the list contents with one EntityMapper per friendsDao
     * row and copies the fields across one by one; a null row adds a null entry.
     */
    private void loadFriendResults(DaoSession daoSession, String where) {
        List<FriendEntity> result = daoSession.friendsDao.queryRaw(where, new String[]{});
        this.mFriendList.clear();
        for (FriendEntity friend : result) {
            EntityMapper entity;
            if (friend == null) {
                entity = null;
            } else {
                entity = new EntityMapper();
                entity.item.uid = friend.uid;
                entity.item.avatar = friend.avatar;
                entity.item.nickname = friend.nickname;
                entity.item.tpNickname = friend.t3pNickname;
                entity.mainText = friend.requestContent;
                entity.item.tpUid = friend.t3pUid;
                entity.item.type = friend.type;
                entity.status = friend.status;
                entity.item.mobile = friend.mobile;
            }
            this.mFriendList.add(entity);
        }
    }

    /**
     * Used in mode 2. It reads contactFriendsDao with the same WHERE text and converts each row
     * through EntityMapper.fromEntity.
     */
    private void loadContactResults(DaoSession daoSession, String where) {
        List<ContactFriend> result = daoSession.contactFriendsDao.queryRaw(where, new String[]{});
        this.mFriendList.clear();
        for (ContactFriend contact : result) {
            this.mFriendList.add(EntityMapper.fromEntity(contact));
        }
    }

    /**
     * Used in mode 1. After sorting with ItemTypeComparator, it inserts a header row (type 1, code
     * set to the label) whenever an item of type 1 to 4 has a label different from the last
     * header. Items of other types get no label, do not update previousFriendKind, and are kept.
     * For example, types [1,1,2,5,2] become [H1,1,1,H2,2,5,2].
     */
    private void addSourceSectionHeaders() {
        new StringBuilder("now mFriendList.size() = ").append(mFriendList.size());
        Collections.sort(mFriendList, new ItemTypeComparator(this));
        // The seed value cannot equal any real label, so the first labelled item always gets a
        // header.
        String previousFriendKind = "PREV_INIT_TAG";  // avoid previous friend kind same as kind being judged.
        List<EntityMapper> mergedList = new ArrayList<EntityMapper>();
        for (int i = 0; i < mFriendList.size(); ++i) {
            String friendKind = "";
            EntityMapper cached = (EntityMapper) mFriendList.get(i);
            switch (cached.item.type) {
                case 1: {
                    friendKind = "手机联系人";
                    break;
                }
                case 2: {
                    friendKind = "微博好友";
                    break;
                }
                case 3: {
                    friendKind = "扫一扫用户";
                    break;
                }
                case 4: {
                    friendKind = "走起用户";
                    break;
                }
            }
            if (friendKind.length() > 0 && !previousFriendKind.equals(friendKind)) {
                EntityMapper entity = new EntityMapper();
                entity.type = 1;
                entity.code = friendKind;
                mergedList.add(entity);
                previousFriendKind = friendKind;
            }
            mergedList.add(cached);
        }
        mFriendList.clear();
        mFriendList.addAll(mergedList);
    }

    /**
     * Used in mode 3. It reads weiboFriendsDao and converts each row through
     * EntityMapper.fromSyncEntity.
     */
    private void loadWeiboFriendResults(DaoSession daoSession, String where) {
        List<FriendRecord> people = daoSession.weiboFriendsDao.queryRaw(where, new String[]{});
        mFriendList.clear();
        for (FriendRecord friend : people) {
            mFriendList.add(EntityMapper.fromSyncEntity(friend));
        }
    }

    /**
     * Applied when mSearchFlags is 8, that is in mode 3. Only type 2 items are kept and every
     * other item is dropped. The label depends on whether status equals 5, and a header is emitted
     * each time the label changes. If the sort order leaves statuses [5,3,5], three headers appear.
     */
    private void addWeiboFriendJoinHeaders() {
        new StringBuilder("now mFriendList.size() = ").append(mFriendList.size());
        Collections.sort(mFriendList, new SpecialFirstComparator(this));
        String previousFriendKind = "PREV_INIT_TAG";
        List<EntityMapper> mergedList = new ArrayList<EntityMapper>();
        for (int i = 0; i < mFriendList.size(); ++i) {
            String friendKind = "";
            EntityMapper cached = (EntityMapper) mFriendList.get(i);
            if (cached.item.type == 2) {
                friendKind = "未加入走起的好友";
                if (cached.status != 5) {
                    friendKind = "已加入走起的好友";
                }
                if (friendKind.length() > 0 && !previousFriendKind.equals(friendKind)) {
                    EntityMapper entity = new EntityMapper();
                    entity.type = 1;
                    entity.code = friendKind;
                    mergedList.add(entity);
                    previousFriendKind = friendKind;
                }
                mergedList.add(cached);
            }
        }
        mFriendList.clear();
        mFriendList.addAll(mergedList);
    }

    /**
     * Applied when mSearchFlags is 4, that is in mode 2. It works like addWeiboFriendJoinHeaders,
     * but it keeps only type 1 items and sorts with FriendComparator.
     */
    private void addContactJoinHeaders() {
        new StringBuilder("now mFriendList.size() = ").append(mFriendList.size());
        Collections.sort(mFriendList, new FriendComparator(this));
        String previousFriendKind = "PREV_INIT_TAG";
        List<EntityMapper> mergedList = new ArrayList<EntityMapper>();
        for (int i = 0; i < mFriendList.size(); ++i) {
            String friendKind = "";
            EntityMapper cached = (EntityMapper) mFriendList.get(i);
            if (cached.item.type == 1) {
                friendKind = "未加入走起的好友";
                if (cached.status != 5) {
                    friendKind = "已加入走起的好友";
                }
                if (friendKind.length() > 0 && !previousFriendKind.equals(friendKind)) {
                    EntityMapper entity = new EntityMapper();
                    entity.type = 1;
                    entity.code = friendKind;
                    mergedList.add(entity);
                    previousFriendKind = friendKind;
                }
                mergedList.add(cached);
            }
        }
        mFriendList.clear();
        mFriendList.addAll(mergedList);
    }

    /**
     * Maps mode to flags. Mode 0 gives 48 (0x10|0x20): nickname on any row, status 2 only, with
     * the adapter hidden. Mode 1 gives 46 (0x20|8|4|2): the type 1, type 4 and type 2 clauses,
     * status 2 only. Mode 2 gives 4 and mode 3 gives 8, each a single type clause with no status
     * limit. Any other value returns without changing anything.
     */
    public final SearchPanel setSearchMode(int mode) {
        switch (mode) {
            case 0: {
                this.mSearchFlags = 48;
                this.mAdapter.hidden = true;
                break;
            }
            case 1: {
                this.mSearchFlags = 46;
                this.mAdapter.hidden = false;
                break;
            }
            case 2: {
                this.mSearchFlags = 4;
                this.mAdapter.hidden = false;
                break;
            }
            case 3: {
                this.mSearchFlags = 8;
                this.mAdapter.hidden = false;
                break;
            }
            default: {
                return this;
            }
        }
        this.mSearchMode = mode;
        return this;
    }

    public final SearchPanel setHintText(String hintText) {
        // A null hint throws NullPointerException; an empty hint restores the default string.
        if (hintText.isEmpty()) {
            this.mSearchInput.setHint(this.mActivity.getString(R.string.hint_search_keyword));
        } else {
            this.mSearchInput.setHint(hintText);
        }
        return this;
    }

    /**
     * Does nothing if the popup is already showing. Otherwise it clears old results so a previous
     * search is not shown, posts SearchPanelStateEvent 1, and opens the keyboard through
     * ShowKeyboardRunnable after a 100 ms delay.
     */
    public final void show() {
        if (!this.mPopup.isShowing()) {
            this.mContentView.setBackgroundResource(android.R.color.transparent);
            this.mFriendList.clear();
            this.mAdapter.notifyDataSetChanged();
            this.mResultList.setVisibility(View.VISIBLE);
            this.mPopup.showAtLocation(this.mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            SearchPanelStateEvent event = new SearchPanelStateEvent();
            event.state = 1;
            // tell subscribers the panel is now shown
            EventBus.getDefault().post(event);
            this.mHandler.postDelayed(new ShowKeyboardRunnable(this), 100);
        }
    }

    public final SearchPanel setDisplayMode(int mode) {
        this.mAdapter.flags = mode;
        return this;
    }

    public final void hide() {
        KeyboardUtils.hideKeyboard(this.mSearchInput);
        // Clearing the text fires onTextChanged with empty input, which empties the list and hides
        // the not-found view. Dismissing the popup then triggers onDismiss.
        this.mSearchInput.setText("");
        this.mPopup.dismiss();
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // Only the cancel button does anything; clicks on the content root are taken and
            // ignored.
            case R.id.btn_cancel_in_search: {
                hide();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onDismiss() {
        SearchPanelStateEvent event = new SearchPanelStateEvent();
        event.state = 0;
        // tell subscribers the panel is gone
        EventBus.getDefault().post(event);
    }

    public final void onEvent(NewFriendAcceptEvent event) {
        // Only events with source 0 are acted on here; events from other sources are ignored by
        // this panel.
        if (event.mSource == 0) {
            /* 接受好友邀请 */
            FriendAcceptCallback callback = new FriendAcceptCallback(this, this.mActivity, event);
            new FriendApi(this.mActivity).acceptFriend(callback, event.mUser.uid);
        }
    }

    public final void onEvent(NewFriendAddEvent event) {
        if (event.mSource == 0) {
            FriendAddCallback callback = new FriendAddCallback(this, this.mActivity, event);
            // The user type is sent as its decimal string, for example type 2 is sent as "2".
            new FriendApi(this.mActivity).addFriend(callback, event.mUser.uid, "" + event.mUser.type, event.mRequestContent);
        }
    }

    public final void onEvent(SearchUserEvent event) {
        // Searches run only while the popup is showing and when at least one flag bit is set. The
        // database query runs inside this handler.
        if (this.mPopup.isShowing() && event.mSearch != 0) {  // search something
            if (this.mPendingRunnable != null) {
                this.mHandler.removeCallbacks(this.mPendingRunnable);
            }
            SQLiteDatabase db = null;
            try {
                // A new open helper and database handle are created for each search, on the
                // database named "letsgo-db", and closed when it ends.
                db = new UpgradingOpenHelper(this.mActivity, "letsgo-db").getWritableDatabase();
                DaoSession daoSession = new DaoMaster(db).newSession();
                // quotes doubled so the keyword stays inside its SQL string literal
                String keyword = String.valueOf(event.mKeyword).replace("'", "''");
                // Each set bit adds one parenthesised clause, and the clauses are joined with OR.
                List<String> whereList = new ArrayList<>();
                // nickname of any friend
                if ((event.mSearch & 0x10) > 0) {
                    whereList.add("  (T.\"" + FriendsDao.Properties.nickname.columnName + "\" LIKE '%" + keyword + "%') ");
                }
                // type 1: mobile, nickname or third-party nickname
                if ((event.mSearch & 4) > 0) {
                    String userWhere = " (T.\"" + FriendsDao.Properties.type.columnName + "\" = 1 ";
                    userWhere += " AND (T.\"" + FriendsDao.Properties.mobile.columnName + "\" LIKE '%" + keyword + "%' ";
                    userWhere += " OR T.\"" + FriendsDao.Properties.nickname.columnName + "\" LIKE '%" + keyword + "%' ";
                    userWhere += " OR T.\"" + FriendsDao.Properties.t3pNickname.columnName + "\" LIKE '%" + keyword + "%')) ";
                    whereList.add(userWhere);
                }
                // type 4: nickname
                if ((event.mSearch & 2) > 0) {
                    String scanWhere = " (T.\"" + FriendsDao.Properties.type.columnName + "\" = 4 ";
                    scanWhere += " AND T.\"" + FriendsDao.Properties.nickname.columnName + "\" LIKE '%" + keyword + "%') ";
                    whereList.add(scanWhere);
                }
                // type 2: nickname or third-party nickname
                if ((event.mSearch & 8) > 0) {
                    String peopleWhere = " (T.\"" + FriendsDao.Properties.type.columnName + "\" = 2 ";
                    peopleWhere += " AND (T.\"" + FriendsDao.Properties.nickname.columnName + "\" LIKE '%" + keyword + "%' ";
                    peopleWhere += " OR T.\"" + FriendsDao.Properties.t3pNickname.columnName + "\" LIKE '%" + keyword + "%')) ";
                    whereList.add(peopleWhere);
                }
                // For mode 1 (flags 46) the result is "WHERE (type 1 clause OR type 4 clause OR
                // type 2 clause) AND status = 2". Without 0x20 the clauses are ORed with no extra
                // condition.
                String where = "";
                // restrict to status 2
                if ((event.mSearch & 0x20) > 0) {
                    where = "WHERE " + " (" + TextUtils.join(" OR", whereList) + ") ";
                    where += " AND T.\"" + FriendsDao.Properties.status.columnName + "\" = 2 ";
                } else {
                    where = "WHERE " + TextUtils.join(" OR ", whereList);
                }
                switch (mSearchMode) {
                    case 0:
                    case 1:
                        this.loadFriendResults(daoSession, where);
                        break;
                    case 2:
                        this.loadContactResults(daoSession, where);
                        break;
                    case 3:
                        this.loadWeiboFriendResults(daoSession, where);
                        break;
                    default:
                        return;
                }
                // Mode 1 always gets source headers. Otherwise the flags decide: 4 (mode 2) gets
                // contact join headers, 8 (mode 3) gets Weibo-friend join headers, and 48 (mode 0)
                // gets no headers.
                if (mSearchMode == 1) {
                    addSourceSectionHeaders();
                } else {
                    switch (mSearchFlags) {
                        case 4:
                            this.addContactJoinHeaders();
                            break;
                        case 8:
                            this.addWeiboFriendJoinHeaders();
                            break;
                        default:
                            break;
                    }
                }

                this.mAdapter.notifyDataSetChanged();

                // When nothing matches, the keyword is HTML-escaped before being wrapped in the
                // coloured markup, so any tags in it show as text. Both branches replace the
                // transparent background that show set.
                if (this.mFriendList.size() == 0) {
                    this.mContentView.setBackgroundResource(R.color.common_gray_f4);
                    this.mNotFoundView.setVisibility(View.VISIBLE);
                    this.mNotFoundView.setText(Html.fromHtml("没有找到\"<font color=\"#A4CC70\">"
                            + TextUtils.htmlEncode(String.valueOf(event.mKeyword)) + "</font>\""));
                } else {
                    this.mContentView.setBackgroundResource(R.color.common_gray_f4);
                    this.mNotFoundView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any failure, from the database or from a header builder, is caught here. The
                // list and views keep whatever state they had reached.
                new StringBuilder("EX = ").append(e.getMessage());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
}
