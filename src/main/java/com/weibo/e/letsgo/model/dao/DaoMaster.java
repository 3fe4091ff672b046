/*
 * Registers every DAO class against one database and hands out sessions built from that
 * registration.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.a.a.d;
import de.greenrobot.a.b_2;

public final class DaoMaster
  extends b_2
{
  public DaoMaster(SQLiteDatabase paramSQLiteDatabase)
  {
    super(paramSQLiteDatabase);
    // Every DAO is registered here before any session is made. A DAO left out would have no entry
    // in the map that DaoSession reads.
    a(PartyDao.class);
    a(PartyMembersDao.class);
    a(ChatListDao.class);
    a(ChatMessagesDao.class);
    a(PartyMessagesDao.class);
    a(SystemMessagesDao.class);
    a(UserInfoDao.class);
    a(FriendsDao.class);
    a(ContactFriendsDao.class);
    a(WeiboFriendsDao.class);
  }
  
  public final DaoSession newSession()
  {
    // Each call builds a new session over the same database and the same registration map.
    return new DaoSession(this.a, d.Session, this.c);
  }
}
