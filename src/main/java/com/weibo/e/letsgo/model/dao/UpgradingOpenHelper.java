/*
 * Handles any schema version change by discarding all data: it drops all ten tables and rebuilds
 * them through the inherited onCreate.
 */
package com.weibo.e.letsgo.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class UpgradingOpenHelper
  extends DaoOpenHelper
{
  public UpgradingOpenHelper(Context context, String name)
  {
    super(context, name);
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    new StringBuilder("Upgrading schema from version ").append(oldVersion).append(" to ").append(newVersion).append(" by dropping all tables");
    // Tables are dropped with IF EXISTS, so this works even when some were never created. All
    // stored rows are lost on every upgrade.
    PartyDao.dropTable(db);
    PartyMembersDao.dropTable(db);
    ChatListDao.dropTable(db);
    ChatMessagesDao.dropTable(db);
    PartyMessagesDao.dropTable(db);
    SystemMessagesDao.dropTable(db);
    UserInfoDao.dropTable(db);
    FriendsDao.dropTable(db);
    ContactFriendsDao.dropTable(db);
    WeiboFriendsDao.dropTable(db);
    // Recreates the tables in the order set by DaoOpenHelper.onCreate, so a new table must be
    // added both to this drop list and to onCreate.
    onCreate(db);
  }
}
