/*
 * Maps FriendRecord objects to rows of the WEIBO_FRIENDS table and back. The static createTable
 * and dropTable methods manage the table itself. The instance methods move data by column
 * position: the binder writes fields into a statement in the table's column order, and the cursor
 * reader pulls them back in that same order. The CREATE statement, the binder and the reader must
 * therefore change together. The row key lives in column 0 ("_id") and in FriendRecord.id.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class WeiboFriendsDao
  extends de.greenrobot.a.a_2<FriendRecord, Long>
{
  public static final String TABLENAME = "WEIBO_FRIENDS";
  
  public WeiboFriendsDao(de.greenrobot.a.b.a_2 paramA, DaoSession paramDaoSession)
  {
    super(paramA, paramDaoSession);
  }
  
  public static void createTable(SQLiteDatabase paramSQLiteDatabase)
  {
    // Every column except _id is NOT NULL, and MOBILE is UNIQUE, so two records sharing a mobile
    // value cannot both be stored. The column order here fixes the indexes used by the binder and
    // the cursor reader below.
    paramSQLiteDatabase.execSQL(new StringBuilder("CREATE TABLE ").append("").append("\"WEIBO_FRIENDS\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"UID\" TEXT NOT NULL ,").append("\"T3P_UID\" TEXT NOT NULL ,").append("\"NICKNAME\" TEXT NOT NULL ,").append("\"PINYIN\" TEXT NOT NULL ,").append("\"T3P_NICKNAME\" TEXT NOT NULL ,").append("\"T3P_PINYIN\" TEXT NOT NULL ,").append("\"MOBILE\" TEXT NOT NULL UNIQUE ,").append("\"AVATAR\" TEXT NOT NULL ,").append("\"REQUEST_CONTENT\" TEXT NOT NULL ,").append("\"TYPE\" INTEGER NOT NULL ,").append("\"STATUS\" INTEGER NOT NULL );").toString());
  }
  
  public static void dropTable(SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS \"WEIBO_FRIENDS\"");
  }
  
  @Override
  public final Long a(Cursor paramCursor)
  {
    // Reads only the key from column 0, giving null when the row has no _id.
    return paramCursor.isNull(0) ? null : Long.valueOf(paramCursor.getLong(0));
  }
  
  @Override
  public final Long a(FriendRecord paramFriendRecord)
  {
    // A null record yields a null key rather than an exception.
    if (paramFriendRecord != null) {
      return paramFriendRecord.id;
    }
    return null;
  }
  
  @Override
  protected final Long a(FriendRecord paramFriendRecord, long paramLong)
  {
    // Writes the given key back into the record, so the record carries the id it was saved under.
    paramFriendRecord.id = Long.valueOf(paramLong);
    return Long.valueOf(paramLong);
  }
  
  @Override
  protected final void a(SQLiteStatement paramSQLiteStatement, FriendRecord paramFriendRecord)
  {
    // Clearing first leaves index 1 unbound when id is null, so an id left from an earlier use of
    // the statement is not reused; SQLite then assigns the INTEGER PRIMARY KEY.
    paramSQLiteStatement.clearBindings();
    Long localLong = paramFriendRecord.id;
    if (localLong != null) {
      paramSQLiteStatement.bindLong(1, localLong.longValue());
    }
    // Statement indexes are one-based and follow the CREATE column order. Every string field must
    // be non-null here, since Android's bindString rejects null.
    paramSQLiteStatement.bindString(2, paramFriendRecord.uid);
    paramSQLiteStatement.bindString(3, paramFriendRecord.t3pUid);
    paramSQLiteStatement.bindString(4, paramFriendRecord.nickname);
    paramSQLiteStatement.bindString(5, paramFriendRecord.pinyin);
    paramSQLiteStatement.bindString(6, paramFriendRecord.t3pNickname);
    paramSQLiteStatement.bindString(7, paramFriendRecord.t3pPinyin);
    paramSQLiteStatement.bindString(8, paramFriendRecord.mobile);
    paramSQLiteStatement.bindString(9, paramFriendRecord.avatar);
    paramSQLiteStatement.bindString(10, paramFriendRecord.requestContent);
    paramSQLiteStatement.bindLong(11, paramFriendRecord.type);
    paramSQLiteStatement.bindLong(12, paramFriendRecord.status);
  }
  
  @Override
  public final FriendRecord b(Cursor paramCursor)
  {
    // Cursor indexes are zero-based, one less than the statement indexes above. Only the key is
    // checked for null; the other columns are read directly.
    return new FriendRecord(paramCursor.isNull(0) ? null : Long.valueOf(paramCursor.getLong(0)), paramCursor.getString(1), paramCursor.getString(2), paramCursor.getString(3), paramCursor.getString(4), paramCursor.getString(5), paramCursor.getString(6), paramCursor.getString(7), paramCursor.getString(8), paramCursor.getString(9), paramCursor.getInt(10), paramCursor.getInt(11));
  }
}
