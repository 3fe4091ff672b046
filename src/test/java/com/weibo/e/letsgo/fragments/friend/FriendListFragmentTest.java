package com.weibo.e.letsgo.fragments.friend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.model.convert.PartyEntity;
import com.weibo.e.letsgo.model.dao.DaoMaster;
import com.weibo.e.letsgo.model.dao.FriendEntity;
import com.weibo.e.letsgo.model.dao.FriendsDao;
import com.weibo.e.letsgo.model.dao.UpgradingOpenHelper;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendListFragmentTest {

    public static class ProfileCollector {
        String uid;

        public void onEvent(OpenUserProfileEvent event) {
            uid = event.mUid;
        }
    }

    private static void add(FriendsDao dao, String uid, String nickname, String pinyin, int status) {
        FriendEntity friend = new FriendEntity();
        friend.uid = uid;
        friend.nickname = nickname;
        friend.pinyin = pinyin;
        friend.mobile = "1380000000" + uid;
        friend.status = status;
        dao.insert(friend);
    }

    @Test
    public void friendsAskedForBeforeTheViewShowUnderTheirLettersAndOpenTheirProfiles() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FriendsDao dao = new DaoMaster(new UpgradingOpenHelper(activity, "letsgo-db").getWritableDatabase())
                .newSession().friendsDao;
        add(dao, "1", "张三", "zhangsan", 2);
        add(dao, "2", "李四", "lisi", 2);
        add(dao, "3", "9号", "9hao", 2);
        add(dao, "4", "王五", "wangwu", 1);

        // As MainActivity does: both calls come before the fragment has a view.
        FriendListFragment fragment = new FriendListFragment();
        fragment.readContacts();
        fragment.showList();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = (ListView) activity.findViewById(R.id.lv_friend_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            PartyEntity row = (PartyEntity) list.getItemAtPosition(i);
            shown.append(row.type == 1 ? row.nickname : row.title).append(' ');
        }
        assertEquals("L 李四 Z 张三 # 9号 ", shown.toString());

        ProfileCollector collector = new ProfileCollector();
        EventBus.getDefault().register(collector);
        try {
            list.performItemClick(null, 1, 0);
        } finally {
            EventBus.getDefault().unregister(collector);
        }
        assertEquals("2", collector.uid);
    }
}
