/*
 * Merges a friends-list response into the local friends table in the letsgo-db database. It first
 * hands the new-friend count to EventBus.getDefault().post in a NewFriendUnreadEvent. Then, for each friend,
 * it either changes the fields of the single stored row with the same mobile number and passes
 * that row to friendsDao.update, or builds a new entity and passes it to friendsDao.insert. Mobiles with
 * status 2 are gathered during the loop and used by one query after it.
 */
package com.weibo.letsgo.activities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendUnreadEvent;
import com.weibo.e.letsgo.model.dao.DaoMaster;
import com.weibo.e.letsgo.model.dao.FriendEntity;
import com.weibo.e.letsgo.model.dao.FriendsDao;
import com.weibo.e.letsgo.model.dao.UpgradingOpenHelper;
import com.weibo.e.letsgo.network.BaseResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendsSyncCallback extends BaseResponseCallback {
	final MainActivity activity;

	FriendsSyncCallback(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String responseContent) {
		UpgradingOpenHelper helper = new UpgradingOpenHelper(
				this.mContext, "letsgo-db");
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			DaoMaster daoMaster = new DaoMaster(db);

			FriendsDao friendsDao = daoMaster.newSession().friendsDao;

			JSONObject response = new JSONObject(responseContent);
			JSONObject data = response.optJSONObject("data");
			JSONArray friends = data.optJSONArray("friends");
			// optInt returns 0 when new_friends is missing, so the unread event is still sent,
			// carrying 0.
			int newFriendsCount = data.optInt("new_friends");
			NewFriendUnreadEvent unreadEvent = new NewFriendUnreadEvent();
			unreadEvent.mUnread = newFriendsCount;
			EventBus.getDefault().post(unreadEvent);

			new StringBuilder("friends.size = ").append(friends.length());

			// An empty array skips both the per-friend loop and the status-2 query that follows
			// it.
			if (friends.length() != 0) {
				List<String> mobileList = new ArrayList<String>();
				for (int i = 0; i < friends.length(); i++) {
					JSONObject friend = friends.getJSONObject(i);
					String mobile = friend.optString("mobile");
					int status = friend.optInt("status");
					int type = friend.optInt("type");
					// These friends still go through the match-and-write step below like any
					// other.
					if (2 == status) {
						// 状态为2的手机号单独起一个list，用于批量删除数据库记录
						mobileList.add(mobile);
					}

					List<FriendEntity> friendsEntities = friendsDao.queryBuilder().where(
							FriendsDao.Properties.mobile.eq(mobile)).list();
					// Only an exact single match counts as existing; a null result, no rows or
					// several rows with this mobile all fall through to creating a new entity.
					if (friendsEntities != null && friendsEntities.size() == 1) {
						FriendEntity entity = friendsEntities.get(0);
						entity.status = status;

						// A friend with no avatar object is stored with none.
						entity.avatar = null == friend.optJSONObject("avatar") ? ""
								: friend.optJSONObject("avatar").optString("avatar");
						entity.nickname = friend
								.optString("nickname");
						entity.pinyin = PinyinHelper
								.toPinyin(friend.optString("nickname"));
						entity.t3pUid = friend.optString("tp_uid");
						// For type 1 the stored third-party nickname and its pinyin are left as
						// they were; any other type overwrites both.
						if (type != 1) {
							entity.t3pNickname = friend
									.optString("tp_nickname");
							entity.t3pPinyin = PinyinHelper.toPinyin(friend
									.optString("tp_nickname"));
						}

						friendsDao.update(entity);
					} else {
						// New rows take uid and mobile from the response, fields the update branch
						// never sets, and start with an empty contactName.
						FriendEntity friendsEntity = new FriendEntity();
						friendsEntity.uid = friend.optString("uid");
						friendsEntity.nickname = friend
								.optString("nickname");
						friendsEntity.pinyin = PinyinHelper
								.toPinyin(friend.optString("nickname"));
						friendsEntity.t3pUid = friend.optString("tp_uid");
						friendsEntity.t3pNickname = friend
								.optString("tp_nickname");
						friendsEntity.t3pPinyin = PinyinHelper
								.toPinyin(friend.optString("tp_nickname"));
						friendsEntity.avatar = null == friend.optJSONObject("avatar") ? ""
								: friend.optJSONObject("avatar").optString("avatar");
						friendsEntity.mobile = friend.optString("mobile");
						friendsEntity.status = friend.optInt("status");

						friendsEntity.requestContent = "";
						friendsDao.insert(friendsEntity);
					}
				}
				// 删除表中状态为2且手机号不在mobileList中的数据
				friendsDao.queryBuilder().where(
						FriendsDao.Properties.status.eq(2),
						FriendsDao.Properties.mobile.notIn(mobileList)).buildDelete()
						.executeDeleteWithoutDetachingEntities();
			}
		} catch (Exception ex) {
			// Any exception, including malformed JSON, is swallowed here, and the remaining
			// friends and the status-2 query are skipped.
			new StringBuilder("ex = ").append(ex.getMessage());
		} finally {
			helper.close();
		}
	}
}
