/*
 * Shows the new-friends screen: the first five rows are fixed entries from initList, and the rest
 * are friend requests fetched from the server each time the fragment starts. requestNewFriendsData
 * replaces the type-6 rows in the shared mData list, refreshes the adapter, then writes each
 * request into the local friends table. Row taps and the back button become EventBus posts. The
 * fragment also receives SearchPanelStateEvent, NewFriendAcceptEvent and NewFriendAddEvent from the bus while
 * its view exists. mData is shared by the adapter, the request callbacks and the click
 * handler, so all of them rely on the fixed rows staying first.
 */
package com.weibo.e.letsgo.fragments.friend;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.common.tools.SearchPanel;
import com.weibo.e.letsgo.common.tools.event.SearchPanelStateEvent;
import com.weibo.e.letsgo.event.GoBackEvent;
import com.weibo.e.letsgo.event.StartScanEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAcceptEvent;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAddEvent;
import com.weibo.e.letsgo.fragments.friend.event.OpenContactFriendsEvent;
import com.weibo.e.letsgo.fragments.friend.event.OpenWeiboFriendsEvent;
import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;
import com.weibo.e.letsgo.model.dao.DaoMaster;
import com.weibo.e.letsgo.model.dao.DaoSession;
import com.weibo.e.letsgo.model.dao.FriendEntity;
import com.weibo.e.letsgo.model.dao.FriendsDao;
import com.weibo.e.letsgo.model.dao.UpgradingOpenHelper;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.api.FriendApi;
import com.weibo.e.letsgo.views.adapter.FriendAdditionAdapter;
import com.weibo.e.toast.Snackbar;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新的朋友列表页
 */
public class NewFriendFragment extends Fragment implements View.OnClickListener {

	private Context mContext = null;

	private View mTheFragmentView = null;

	ListView mList = null;

	private LinearLayout mBtnGoBack = null;
	private LinearLayout mHeader = null;
	private RelativeLayout mFriendListPanel = null;

	// 联系人列表
	FriendAdditionAdapter mAdapter = null;

	// 联系人列表数据
	List mData = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_go_back_in_new_friend: {
			// Back does not close the fragment itself; it only posts a backOnly GoBackEvent on the
			// bus.
			GoBackEvent goBack = new GoBackEvent();
			goBack.backOnly = true;
			EventBus.getDefault().post(goBack);
			break;
		}
		}
	}

	/**
	 * Rebuilds the fixed rows with types 2, 3, 4, 5 and 0, in that order. The clear also drops any
	 * request rows, so this must run before requestNewFriendsData appends them. The item click
	 * handler maps positions 0 to 3 onto the first four of these rows.
	 */
	private void initList() {
		if (mData == null) {
			mData = new ArrayList();
		}
		// 加载列表项
		mData.clear();

		EntityMapper searchRow = new EntityMapper();
		searchRow.type = 2;
		mData.add(searchRow);

		EntityMapper contactsRow = new EntityMapper();
		contactsRow.type = 3;
		mData.add(contactsRow);

		EntityMapper weiboRow = new EntityMapper();
		weiboRow.type = 4;
		mData.add(weiboRow);

		EntityMapper qrCodeRow = new EntityMapper();
		qrCodeRow.type = 5;
		mData.add(qrCodeRow);

		EntityMapper sectionRow = new EntityMapper();
		sectionRow.type = 0;
		mData.add(sectionRow);

	}

	/**
	 * The request is asynchronous, and its callback does both the list update and the database
	 * sync.
	 */
	private void requestNewFriendsData() {
		FriendApi api = new FriendApi(mContext);
		api.getNewFriendList(new BaseResponseCallback(mContext) {
			@Override
			public void onSuccess(String response) {
				try {
					// 解析数据，加到列表中
					JSONObject json = new JSONObject(response);
					// If the "data" object is missing, this line throws and onException reports it
					// before mData is touched.
					JSONArray friendList = json.optJSONObject("data")
							.optJSONArray("friends");

					if (mData == null) {
						mData = new ArrayList();
					}
					// 清除上一次加载的数据
					Iterator itr = mData.iterator();
					while (itr.hasNext()) {
						EntityMapper item = (EntityMapper) itr.next();
						if (item.type == 6) {
							itr.remove();
						}
					}

					// 追加到mData末尾,更新数据
					for (int i = 0; i < friendList.length(); i++) {
						JSONObject friend = friendList.optJSONObject(i);

						// Each request becomes a type-6 row. Its status starts as the server's
						// and is later overwritten with 2 or 3 by the accept and add handlers.
						EntityMapper item = new EntityMapper();
						item.item.uid = friend.optString("uid");
						item.item.avatar = friend.optJSONObject("avatar")
								.optString("avatar");
						item.item.nickname = friend.optString("nickname");
						item.item.tpNickname = friend.optString("tp_nickname");
						item.item.tpUid = friend.optString("tp_uid");
						item.item.type = friend.optInt("type");
						item.item.mobile = friend.optString("mobile");
						item.mainText = friend.optString("request_content");
						item.type = 6;
						// 设置请求状态
						item.status = friend.optInt("status");
						mData.add(item);
					}

					// The list is refreshed before the database work, so a later database failure
					// still leaves the new rows visible.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}

					// 批量更新状态
					UpgradingOpenHelper helper = new UpgradingOpenHelper(
							mContext, "letsgo-db");
					SQLiteDatabase db = helper.getWritableDatabase();
					DaoSession session = new DaoMaster(db).newSession();
					FriendsDao dao = session.friendsDao;

					// Friends (status 2) missing from this reply are left as the friend sync wrote them.
					for (int i = 0; i < friendList.length(); i++) {
						JSONObject friend = friendList.getJSONObject(i);
						String mobile = friend.optString("mobile");
						int state = friend.optInt("status");
						int sourceType = friend.optInt("type");

						// A stored friend counts as found only when this query, built from the
						// mobile property and this mobile, returns exactly one entity. Zero or
						// several results both lead to creating a new FriendEntity.
						List stored = QueryBuilder.internalCreate(dao)
								.where(FriendsDao.Properties.mobile.eq(mobile))
								.list();

						// 查找到，更新状态;否则插入
						if (null == stored || stored.size() != 1) {
							// The new entity copies every field from the JSON, including pinyin
							// forms of both nicknames.
							FriendEntity user = new FriendEntity();
							user.uid = friend.optString("uid");
							user.nickname = friend.optString("nickname");
							user.pinyin = PinyinHelper.toPinyin(friend
									.optString("nickname"));
							user.t3pUid = friend.optString("tp_uid");
							user.t3pNickname = friend.optString("tp_nickname");
							user.t3pPinyin = PinyinHelper.toPinyin(friend
									.optString("tp_nickname"));
							user.avatar = friend.optJSONObject("avatar")
									.optString("avatar");
							user.mobile = friend.optString("mobile");
							user.type = friend.optInt("type");
							user.status = friend.optInt("status");
							user.requestContent = friend
									.optString("request_content");
							dao.insert(user);
						} else {
							// The existing entity keeps its uid and mobile. Every other field,
							// status included, is overwritten from the response.
							FriendEntity user = (FriendEntity) stored.get(0);
							user.status = state;
							user.avatar = friend.optJSONObject("avatar")
									.optString("avatar");
							user.nickname = friend.optString("nickname");
							user.pinyin = PinyinHelper.toPinyin(friend
									.optString("nickname"));
							user.type = friend.optInt("type");
							user.t3pUid = friend.optString("tp_uid");
							user.t3pNickname = friend.optString("tp_nickname");
							user.t3pPinyin = PinyinHelper.toPinyin(friend
									.optString("tp_nickname"));
							user.status = friend.optInt("status");
							user.requestContent = friend
									.optString("request_content");
							dao.update(user);
						}
					}
				} catch (Exception e) {
					// Any JSON or database exception stops the sync at that point. Entities
					// already written stay in the table.
					onException(e);
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mTheFragmentView = inflater.inflate(
				R.layout.fragment_new_friend, container, false);

		// mContext must be set before initList and before onStart starts a request, because the
		// API and snackbar calls use it.
		mContext = getActivity();

		initList();

		// The isRegistered guard skips this call when the same instance is already on the bus;
		// onDestroyView takes it off, so a recreated view registers again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// The adapter holds the same mData list, so editing it in place and calling
		// notifyDataSetChanged is enough to update the screen.
		mAdapter = new FriendAdditionAdapter(getActivity(),
				mData, 1);

		mList = (ListView) mTheFragmentView
				.findViewById(R.id.lv_new_friend_list);

		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		mHeader = (LinearLayout) mTheFragmentView
				.findViewById(R.id.ll_new_friend_list_header);

		mBtnGoBack = (LinearLayout) mTheFragmentView
				.findViewById(R.id.btn_go_back_in_new_friend);
		mBtnGoBack.setOnClickListener(this);

		mFriendListPanel = (RelativeLayout) mTheFragmentView
				.findViewById(R.id.rl_new_friend_list);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (mData == null || position >= mData.size()) {
					return;
				}

				// Position 0 opens the shared SearchPanel; positions 1 to 3 post events for the
				// other fixed rows.
				if (position == 0) {
					SearchPanel.getInstance(getActivity())
							.setSearchMode(1)
							.setDisplayMode(1)
							.show();
				} else if (1 == position) { // 导入手机联系人
					OpenContactFriendsEvent event = new OpenContactFriendsEvent();
					EventBus.getDefault().post(event);
				} else if (2 == position) { // 导入微博
					OpenWeiboFriendsEvent event = new OpenWeiboFriendsEvent();
					EventBus.getDefault().post(event);
				} else if (3 == position) { // 我的标记
					StartScanEvent event = new StartScanEvent();
					EventBus.getDefault().post(event);
				} else {
					// The position is adjusted by the header and footer counts before reading the
					// adapter. With no headers or footers, pos equals position: tapping position 5
					// reads mData index 5, the first request row.
					int pos = position >= mList.getHeaderViewsCount() ? (position - (mList
							.getHeaderViewsCount() + mList.getFooterViewsCount()))
							: position;

					// 如果是正式的条目
					EntityMapper row = (EntityMapper) mAdapter.getItem(pos);
					// Rows whose uid is "0" open no profile. mOpenFrom passes the request's source
					// type.
					if (!row.item.uid.equals("0")) {
						OpenUserProfileEvent event = new OpenUserProfileEvent();
						event.mUid = row.item.uid;
						event.mOpenFrom = row.item.type;
						EventBus.getDefault().post(event);
					}
				}
			}
		});

		return mTheFragmentView;
	}

	/**
	 * SearchPanelStateEvent values 0 and 1 animate the list over 200 ms, back to translationY 0 or up by 44 dp.
	 * Other values are ignored, and so is every event while the fragment is hidden.
	 */
	public void onEvent(SearchPanelStateEvent event) {
		if (!isVisible()) {
			return;
		}
		switch (event.state) {
		case 0:
			if (mTheFragmentView != null) {
				ObjectAnimator animation = ObjectAnimator.ofFloat(mList,
						"translationY", 0).setDuration(200);
				animation.start();
			}
			break;

		case 1:
			if (mTheFragmentView != null) {
				ObjectAnimator animation = ObjectAnimator.ofFloat(mList,
						"translationY", -CommonUtils.dpToPx(mContext, 44))
						.setDuration(200);
				animation.start();
			}
			break;

		default:
			break;
		}
	}

	// 接受请求
	public void onEvent(final NewFriendAcceptEvent event) {
		// Events whose mSource is not 1 are ignored.
		if (event.mSource != 1) {
			return;
		}

		FriendApi api = new FriendApi(mContext);
		api.acceptFriend(new BaseResponseCallback(mContext) {
			@Override
			protected void onCommonFail() {
				// Unlike the add handler, this failure path runs the base class handling before
				// showing the snackbar.
				super.onCommonFail();
				Snackbar.make(mContext, 3, "发送失败")
						.show();
			}

			@Override
			public void onSuccess(String response) {
				Snackbar.make(mContext, 2, "发送成功")
						.show();
				// On success, every row whose uid matches the accepted user gets status 2 and the
				// list is redrawn. A failure only shows a snackbar and leaves the statuses unchanged.
				if (mData != null) {
					for (Object row : mData) {
						if (((EntityMapper) row).item.uid.equals(event.mUser.uid)) {
							((EntityMapper) row).status = 2;
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}, event.mUser.uid);
	}

	/**
	 * 请求加好友
	 */
	public void onEvent(final NewFriendAddEvent event) {
		if (event.mSource != 1) {
			return;
		}

		FriendApi api = new FriendApi(mContext);
		// Sends the uid, the user's type as a decimal string and the request content. On success,
		// matching rows get status 3.
		api.addFriend(new BaseResponseCallback(mContext) {
			@Override
			protected void onCommonFail() {
				Snackbar.make(mContext, 3, "发送失败")
						.show();
			}

			@Override
			public void onSuccess(String response) {
				Snackbar.make(mContext, 2, "发送成功")
						.show();
				if (mData != null) {
					for (Object row : mData) {
						if (((EntityMapper) row).item.uid.equals(event.mUser.uid)) {
							((EntityMapper) row).status = 3;
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}, event.mUser.uid, "" + event.mUser.type, event.mRequestContent);
	}

	@Override
	public void onPause() {
		// The SearchPanel instance is shared, so a panel opened from row 0 is hidden here rather
		// than left open past this screen.
		SearchPanel.getInstance(getActivity()).hide();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading in onStart refreshes the requests each time the fragment starts, after
		// onCreateView has built mData and the adapter.
		requestNewFriendsData();
	}

}
