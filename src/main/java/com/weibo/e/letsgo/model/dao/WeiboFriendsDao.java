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

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class WeiboFriendsDao
  extends AbstractDao<FriendRecord, Long>
{
  public static final String TABLENAME = "WEIBO_FRIENDS";

  /**
   * Describes each WEIBO_FRIENDS column for use with WeiboFriendsDao. Each entry pairs a zero-based
   * position, a Java type, a property name and a column name. The positions match the cursor indexes
   * that WeiboFriendsDao reads, and only Id is flagged true, matching the _id primary key.
   */
  public static class Properties
  {
    public static final Property Id;
    public static final Property Uid;
    public static final Property Avatar;
    public static final Property Mobile;
    public static final Property Nickname;
    public static final Property Pinyin;
    public static final Property RequestContent;
    public static final Property Status;
    public static final Property T3pNickname;
    public static final Property T3pPinyin;
    public static final Property T3pUid;
    public static final Property Type;
  
    static
    {
      // Id uses the boxed Long type because the key can be null before insert, while Type and Status
      // use the primitive int type, matching their NOT NULL INTEGER columns.
      Id = new Property(0, Long.class, "id", true, "_id");
      Uid = new Property(1, String.class, "uid", false, "UID");
      T3pUid = new Property(2, String.class, "t3p_uid", false, "T3P_UID");
      Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
      Pinyin = new Property(4, String.class, "pinyin", false, "PINYIN");
      T3pNickname = new Property(5, String.class, "t3p_nickname", false, "T3P_NICKNAME");
      T3pPinyin = new Property(6, String.class, "t3p_pinyin", false, "T3P_PINYIN");
      Mobile = new Property(7, String.class, "mobile", false, "MOBILE");
      Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
      RequestContent = new Property(9, String.class, "request_content", false, "REQUEST_CONTENT");
      Type = new Property(10, Integer.TYPE, "type", false, "TYPE");
      Status = new Property(11, Integer.TYPE, "status", false, "STATUS");
    }
  }
  
  public WeiboFriendsDao(DaoConfig paramA, DaoSession paramDaoSession)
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
  public final Long readKey(Cursor paramCursor, int offset)
  {
    // Reads only the key from column 0, giving null when the row has no _id.
    return paramCursor.isNull(offset + 0) ? null : Long.valueOf(paramCursor.getLong(offset + 0));
  }
  
  @Override
  public final Long getKey(FriendRecord paramFriendRecord)
  {
    // A null record yields a null key rather than an exception.
    if (paramFriendRecord != null) {
      return paramFriendRecord.id;
    }
    return null;
  }
  
  @Override
  protected final Long updateKeyAfterInsert(FriendRecord paramFriendRecord, long paramLong)
  {
    // Writes the given key back into the record, so the record carries the id it was saved under.
    paramFriendRecord.id = Long.valueOf(paramLong);
    return Long.valueOf(paramLong);
  }
  
  @Override
  protected final void bindValues(SQLiteStatement paramSQLiteStatement, FriendRecord paramFriendRecord)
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
  public final FriendRecord readEntity(Cursor paramCursor, int offset)
  {
    // Cursor indexes are zero-based, one less than the statement indexes above. Only the key is
    // checked for null; the other columns are read directly.
    return new FriendRecord(paramCursor.isNull(offset + 0) ? null : Long.valueOf(paramCursor.getLong(offset + 0)), paramCursor.getString(offset + 1), paramCursor.getString(offset + 2), paramCursor.getString(offset + 3), paramCursor.getString(offset + 4), paramCursor.getString(offset + 5), paramCursor.getString(offset + 6), paramCursor.getString(offset + 7), paramCursor.getString(offset + 8), paramCursor.getString(offset + 9), paramCursor.getInt(offset + 10), paramCursor.getInt(offset + 11));
  }

  @Override
  protected final void readEntity(Cursor paramCursor, FriendRecord paramFriendRecord, int offset)
  {
    paramFriendRecord.id = paramCursor.isNull(offset + 0) ? null : paramCursor.getLong(offset + 0);
    paramFriendRecord.uid = paramCursor.getString(offset + 1);
    paramFriendRecord.t3pUid = paramCursor.getString(offset + 2);
    paramFriendRecord.nickname = paramCursor.getString(offset + 3);
    paramFriendRecord.pinyin = paramCursor.getString(offset + 4);
    paramFriendRecord.t3pNickname = paramCursor.getString(offset + 5);
    paramFriendRecord.t3pPinyin = paramCursor.getString(offset + 6);
    paramFriendRecord.mobile = paramCursor.getString(offset + 7);
    paramFriendRecord.avatar = paramCursor.getString(offset + 8);
    paramFriendRecord.requestContent = paramCursor.getString(offset + 9);
    paramFriendRecord.type = paramCursor.getInt(offset + 10);
    paramFriendRecord.status = paramCursor.getInt(offset + 11);
  }

  @Override
  protected final boolean isEntityUpdateable()
  {
    return true;
  }
}
