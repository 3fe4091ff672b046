/*
 * The user's friends: the FRIENDS rows with status 2 (FriendsSyncCallback fills them), sorted by
 * pinyin under letter dividers, friends whose pinyin starts with no letter last under "#". Above
 * the list a search entry opens the search panel on the friends (mode 0), and an entry showing
 * the new-friend count MeProfileFragment stores opens the new-friends screen. MainActivity calls
 * readContacts and showList right after showing the fragment, usually before its view exists, so
 * a read asked for early is kept and run in onCreateView.
 */
package com.weibo.e.letsgo.fragments.friend;

import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.SearchPanel;
import com.weibo.e.letsgo.fragments.friend.event.OpenNewFriendListEvent;
import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.model.convert.ContactEntry;
import com.weibo.e.letsgo.model.dao.DaoMaster;
import com.weibo.e.letsgo.model.dao.FriendEntity;
import com.weibo.e.letsgo.model.dao.FriendsDao;
import com.weibo.e.letsgo.model.dao.UpgradingOpenHelper;
import com.weibo.e.letsgo.views.adapter.FriendListAdapter;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表页
 */
public class FriendListFragment extends Fragment implements View.OnClickListener {

	private View mTheFragmentView = null;

	ListView mList = null;

	FriendListAdapter mAdapter = null;

	// 列表数据: type 0 好友 (name 昵称, creatorId uid, status 来源类型), type 1 字母分隔条 (nickname 字母)
	List<ContactEntry> mData = new ArrayList<ContactEntry>();

	private boolean mReadRequested = false;

	/**
	 * 从数据库读取好友, 按拼音分组; 新的朋友一栏显示存下的新朋友数
	 */
	public void readContacts() {
		mReadRequested = true;
		if (mTheFragmentView == null) {
			return;
		}
		mData.clear();

		String count = PrefsHelper.getString2(getActivity(), "UNREAD_COUNT_KEY", "UNREAD_COUNT_NEW_FRIEND");
		TextView counter = (TextView) mTheFragmentView.findViewById(R.id.tv_new_friend_count_in_friend_list);
		counter.setText(count);
		counter.setVisibility(count.length() > 0 && !count.equals("0") ? View.VISIBLE : View.GONE);

		SQLiteDatabase db = new UpgradingOpenHelper(getActivity(), "letsgo-db").getWritableDatabase();
		FriendsDao dao = new DaoMaster(db).newSession().friendsDao;
		List<FriendEntity> friends = QueryBuilder.internalCreate(dao)
				.where(FriendsDao.Properties.status.eq(2))
				.orderAsc(FriendsDao.Properties.pinyin).list();

		List<ContactEntry> others = new ArrayList<ContactEntry>();
		String header = "";
		for (FriendEntity friend : friends) {
			ContactEntry item = new ContactEntry();
			item.name = friend.nickname;
			item.creatorId = friend.uid;
			item.status = friend.type;
			item.avatarUri = friend.avatar.length() > 0 ? Uri.parse(friend.avatar) : null;

			String letter = friend.pinyin.length() > 0 ? friend.pinyin.substring(0, 1).toUpperCase() : "#";
			if (letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
				others.add(item);
				continue;
			}
			if (!letter.equals(header)) {
				mData.add(divider(letter));
				header = letter;
			}
			mData.add(item);
		}
		if (others.size() > 0) {
			mData.add(divider("#"));
			mData.addAll(others);
		}
	}

	private static ContactEntry divider(String letter) {
		ContactEntry item = new ContactEntry();
		item.type = 1;
		item.nickname = letter;
		return item;
	}

	/**
	 * 刷新列表; 视图尚未创建时, onCreateView 用 mData 建立的适配器会展示它
	 */
	public void showList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮交给 Activity 处理
		case R.id.btn_go_back_in_friend_list:
			((View.OnClickListener) getActivity()).onClick(v);
			break;
		// 新的朋友
		case R.id.ll_new_friend_entry_in_friend_list:
			EventBus.getDefault().post(new OpenNewFriendListEvent());
			break;
		// 搜索好友
		case R.id.ll_search_in_friend_list:
			SearchPanel.getInstance(getActivity()).setSearchMode(0).setDisplayMode(1).show();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mTheFragmentView = inflater.inflate(R.layout.fragment_friend_list, container, false);

		mTheFragmentView.findViewById(R.id.btn_go_back_in_friend_list).setOnClickListener(this);
		mTheFragmentView.findViewById(R.id.ll_new_friend_entry_in_friend_list).setOnClickListener(this);
		mTheFragmentView.findViewById(R.id.ll_search_in_friend_list).setOnClickListener(this);
		((TextView) mTheFragmentView.findViewById(R.id.tv_search_keyword_hint)).setHint(R.string.hint_search_keyword);

		// 视图创建前请求的读取, 在适配器建立前完成
		if (mReadRequested) {
			readContacts();
		}
		mAdapter = new FriendListAdapter(getActivity(), mData);
		mList = (ListView) mTheFragmentView.findViewById(R.id.lv_friend_list);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactEntry item = mData.get(position);
				// 分隔条不响应
				if (item.type != 0) {
					return;
				}
				OpenUserProfileEvent event = new OpenUserProfileEvent();
				event.mUid = item.creatorId;
				event.mOpenFrom = item.status;
				EventBus.getDefault().post(event);
			}
		});

		return mTheFragmentView;
	}
}
