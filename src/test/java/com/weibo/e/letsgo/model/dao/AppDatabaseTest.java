package com.weibo.e.letsgo.model.dao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    @Test
    public void friendWrittenThroughOneSessionIsReadBackInAnother() {
        SQLiteDatabase db = new UpgradingOpenHelper(RuntimeEnvironment.getApplication(), "letsgo-db").getWritableDatabase();
        FriendEntity friend = new FriendEntity();
        friend.uid = "42";
        friend.nickname = "小明";
        friend.mobile = "13800000000";
        friend.status = 2;
        new DaoMaster(db).newSession().friendsDao.insert(friend);

        List<FriendEntity> found = new DaoMaster(db).newSession().friendsDao.queryBuilder()
                .where(FriendsDao.Properties.mobile.eq("13800000000")).list();
        assertEquals(1, found.size());
        assertEquals("42", found.get(0).uid);
        assertEquals("小明", found.get(0).nickname);
        assertEquals(2, found.get(0).status);
    }
}
