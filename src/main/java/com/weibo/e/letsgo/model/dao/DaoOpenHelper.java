/*
 * Opens the app database through SQLiteOpenHelper at schema version 1 and creates all ten DAO
 * tables when the file is new; subclasses supply onUpgrade.
 */
package com.weibo.e.letsgo.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DaoOpenHelper
  extends SQLiteOpenHelper
{
  public DaoOpenHelper(Context context, String name)
  {
    // The null cursor factory selects the default cursors. Raising the version above 1 is what
    // makes SQLiteOpenHelper call the subclass's onUpgrade.
    super(context, name, null, 1);
  }
  
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    // WeiboFriendsDao's CREATE has no IF NOT EXISTS, so this must run only on an empty database,
    // as SQLiteOpenHelper does on first creation.
    PartyDao.createTable(db);
    PartyMembersDao.createTable(db);
    ChatListDao.createTable(db);
    ChatMessagesDao.createTable(db);
    PartyMessagesDao.createTable(db);
    SystemMessagesDao.createTable(db);
    UserInfoDao.createTable(db);
    FriendsDao.createTable(db);
    ContactFriendsDao.createTable(db);
    WeiboFriendsDao.createTable(db);
  }
}
