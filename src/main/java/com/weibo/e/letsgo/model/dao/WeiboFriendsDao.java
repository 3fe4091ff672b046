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
  
  public WeiboFriendsDao(DaoConfig config, DaoSession daoSession)
  {
    super(config, daoSession);
  }
  
  public static void createTable(SQLiteDatabase db)
  {
    // Every column except _id is NOT NULL, and MOBILE is UNIQUE, so two records sharing a mobile
    // value cannot both be stored. The column order here fixes the indexes used by the binder and
    // the cursor reader below.
    db.execSQL(new StringBuilder("CREATE TABLE ").append("").append("\"WEIBO_FRIENDS\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"UID\" TEXT NOT NULL ,").append("\"T3P_UID\" TEXT NOT NULL ,").append("\"NICKNAME\" TEXT NOT NULL ,").append("\"PINYIN\" TEXT NOT NULL ,").append("\"T3P_NICKNAME\" TEXT NOT NULL ,").append("\"T3P_PINYIN\" TEXT NOT NULL ,").append("\"MOBILE\" TEXT NOT NULL UNIQUE ,").append("\"AVATAR\" TEXT NOT NULL ,").append("\"REQUEST_CONTENT\" TEXT NOT NULL ,").append("\"TYPE\" INTEGER NOT NULL ,").append("\"STATUS\" INTEGER NOT NULL );").toString());
  }
  
  public static void dropTable(SQLiteDatabase db)
  {
    db.execSQL("DROP TABLE IF EXISTS \"WEIBO_FRIENDS\"");
  }
  
  @Override
  public final Long readKey(Cursor cursor, int offset)
  {
    // Reads only the key from column 0, giving null when the row has no _id.
    return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
  }
  
  @Override
  public final Long getKey(FriendRecord entity)
  {
    // A null record yields a null key rather than an exception.
    if (entity != null) {
      return entity.id;
    }
    return null;
  }
  
  @Override
  protected final Long updateKeyAfterInsert(FriendRecord entity, long rowId)
  {
    // Writes the given key back into the record, so the record carries the id it was saved under.
    entity.id = Long.valueOf(rowId);
    return Long.valueOf(rowId);
  }
  
  @Override
  protected final void bindValues(SQLiteStatement statement, FriendRecord entity)
  {
    // Clearing first leaves index 1 unbound when id is null, so an id left from an earlier use of
    // the statement is not reused; SQLite then assigns the INTEGER PRIMARY KEY.
    statement.clearBindings();
    Long id = entity.id;
    if (id != null) {
      statement.bindLong(1, id.longValue());
    }
    // Statement indexes are one-based and follow the CREATE column order. Every string field must
    // be non-null here, since Android's bindString rejects null.
    statement.bindString(2, entity.uid);
    statement.bindString(3, entity.t3pUid);
    statement.bindString(4, entity.nickname);
    statement.bindString(5, entity.pinyin);
    statement.bindString(6, entity.t3pNickname);
    statement.bindString(7, entity.t3pPinyin);
    statement.bindString(8, entity.mobile);
    statement.bindString(9, entity.avatar);
    statement.bindString(10, entity.requestContent);
    statement.bindLong(11, entity.type);
    statement.bindLong(12, entity.status);
  }
  
  @Override
  public final FriendRecord readEntity(Cursor cursor, int offset)
  {
    // Cursor indexes are zero-based, one less than the statement indexes above. Only the key is
    // checked for null; the other columns are read directly.
    return new FriendRecord(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getString(offset + 1), cursor.getString(offset + 2), cursor.getString(offset + 3), cursor.getString(offset + 4), cursor.getString(offset + 5), cursor.getString(offset + 6), cursor.getString(offset + 7), cursor.getString(offset + 8), cursor.getString(offset + 9), cursor.getInt(offset + 10), cursor.getInt(offset + 11));
  }

  @Override
  protected final void readEntity(Cursor cursor, FriendRecord entity, int offset)
  {
    entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    entity.uid = cursor.getString(offset + 1);
    entity.t3pUid = cursor.getString(offset + 2);
    entity.nickname = cursor.getString(offset + 3);
    entity.pinyin = cursor.getString(offset + 4);
    entity.t3pNickname = cursor.getString(offset + 5);
    entity.t3pPinyin = cursor.getString(offset + 6);
    entity.mobile = cursor.getString(offset + 7);
    entity.avatar = cursor.getString(offset + 8);
    entity.requestContent = cursor.getString(offset + 9);
    entity.type = cursor.getInt(offset + 10);
    entity.status = cursor.getInt(offset + 11);
  }

  @Override
  protected final boolean isEntityUpdateable()
  {
    return true;
  }
}
