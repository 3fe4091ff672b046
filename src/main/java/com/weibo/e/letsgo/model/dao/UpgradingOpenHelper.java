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
  public UpgradingOpenHelper(Context paramContext, String paramString)
  {
    super(paramContext, paramString);
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    new StringBuilder("Upgrading schema from version ").append(paramInt1).append(" to ").append(paramInt2).append(" by dropping all tables");
    // Tables are dropped with IF EXISTS, so this works even when some were never created. All
    // stored rows are lost on every upgrade.
    PartyDao.dropTable(paramSQLiteDatabase);
    PartyMembersDao.dropTable(paramSQLiteDatabase);
    ChatListDao.dropTable(paramSQLiteDatabase);
    ChatMessagesDao.dropTable(paramSQLiteDatabase);
    PartyMessagesDao.dropTable(paramSQLiteDatabase);
    SystemMessagesDao.dropTable(paramSQLiteDatabase);
    UserInfoDao.dropTable(paramSQLiteDatabase);
    FriendsDao.dropTable(paramSQLiteDatabase);
    ContactFriendsDao.dropTable(paramSQLiteDatabase);
    WeiboFriendsDao.dropTable(paramSQLiteDatabase);
    // Recreates the tables in the order set by DaoOpenHelper.onCreate, so a new table must be
    // added both to this drop list and to onCreate.
    onCreate(paramSQLiteDatabase);
  }
}
