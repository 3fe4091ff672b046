/*
 * Registers every DAO class against one database and hands out sessions built from that
 * registration.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public final class DaoMaster
  extends AbstractDaoMaster
{
  public DaoMaster(SQLiteDatabase db)
  {
    // Schema 1, the version DaoOpenHelper opens the database with.
    super(db, 1);
    // Every DAO is registered here before any session is made. A DAO left out would have no entry
    // in the map that DaoSession reads.
    registerDaoClass(PartyDao.class);
    registerDaoClass(PartyMembersDao.class);
    registerDaoClass(ChatListDao.class);
    registerDaoClass(ChatMessagesDao.class);
    registerDaoClass(PartyMessagesDao.class);
    registerDaoClass(SystemMessagesDao.class);
    registerDaoClass(UserInfoDao.class);
    registerDaoClass(FriendsDao.class);
    registerDaoClass(ContactFriendsDao.class);
    registerDaoClass(WeiboFriendsDao.class);
  }
  
  public final DaoSession newSession()
  {
    // Each call builds a new session over the same database and the same registration map.
    return newSession(IdentityScopeType.Session);
  }
  
  public final DaoSession newSession(IdentityScopeType type)
  {
    return new DaoSession(this.db, type, this.daoConfigMap);
  }
}
