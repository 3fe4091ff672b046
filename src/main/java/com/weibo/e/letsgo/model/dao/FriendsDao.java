/*
 * Stores FriendEntity records in the FRIENDS table through greenDAO hooks, with the same column
 * layout as the contact-friends table. createTable and dropTable manage the schema. bindValues
 * fills slots 1 to 12, and b reads cursor columns 0 to 11 back in the same order. The _id key is a
 * nullable Long that SQLite assigns on insert and that updateKeyAfterInsert writes back onto the
 * entity.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

public class FriendsDao extends AbstractDao {
	public static final String TABLENAME = "FRIENDS";

	public FriendsDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase database) {
		StringBuilder builder = new StringBuilder().append("CREATE TABLE ").append("");
		builder.append("\"FRIENDS\" (");
		builder.append("\"_id\" INTEGER PRIMARY KEY ");
		builder.append(",\"UID\" TEXT NOT NULL ");
		builder.append(",\"T3P_UID\" TEXT NOT NULL ");
		builder.append(",\"NICKNAME\" TEXT NOT NULL ");
		builder.append(",\"PINYIN\" TEXT NOT NULL ");
		builder.append(",\"T3P_NICKNAME\" TEXT NOT NULL ");
		builder.append(",\"T3P_PINYIN\" TEXT NOT NULL ");
		// MOBILE is UNIQUE, so two friends with the same mobile cannot both be inserted with a
		// plain insert.
		builder.append(",\"MOBILE\" TEXT NOT NULL UNIQUE ");
		builder.append(",\"AVATAR\" TEXT NOT NULL ");
		builder.append(",\"REQUEST_CONTENT\" TEXT NOT NULL ");
		builder.append(",\"TYPE\" INTEGER NOT NULL ");
		builder.append(",\"STATUS\" INTEGER NOT NULL );");
		database.execSQL(builder.toString());
	}

	public static void dropTable(SQLiteDatabase database) {
		String str = "DROP TABLE IF EXISTS \"FRIENDS\"";
		database.execSQL(str);
	}

	@Override
	public final Object a(Cursor cursor) {
		// A null _id maps to a null key instead of 0.
		if (cursor.isNull(0))
			return null;

		return Long.valueOf(cursor.getLong(0));
	}

	@Override
	public final Object getKey(Object entity) {
		FriendEntity friend = (FriendEntity) entity;
		if (friend != null)
			return friend.id;

		return null;
	}

	@Override
	protected final Object updateKeyAfterInsert(Object entity, long rowId) {
		FriendEntity friend = (FriendEntity) entity;
		friend.id = Long.valueOf(rowId);
		return Long.valueOf(rowId);
	}

	@Override
	protected final void bindValues(SQLiteStatement statement, Object entity) {
		FriendEntity friend = (FriendEntity) entity;
		statement.clearBindings();

		Long id = friend.id;
		// A null id leaves slot 1 as NULL after clearBindings, so SQLite generates the row id.
		if (id != null) {
			statement.bindLong(1, id.longValue());
		}
		// All of these columns are NOT NULL and bound without a check, so every string field must
		// hold a value before saving.
		statement.bindString(2, friend.uid);
		statement.bindString(3, friend.t3pUid);
		statement.bindString(4, friend.nickname);
		statement.bindString(5, friend.pinyin);
		statement.bindString(6, friend.t3pNickname);
		statement.bindString(7, friend.t3pPinyin);
		statement.bindString(8, friend.mobile);
		statement.bindString(9, friend.avatar);
		statement.bindString(10, friend.requestContent);
		statement.bindLong(11, friend.type);
		statement.bindLong(12, friend.status);
	}

	@Override
	public final Object b(Cursor cursor) {
		// Arguments follow the column order 0 to 11. Because many neighbours are Strings, a wrong
		// order would compile and swap fields without any error.
		FriendEntity friend = new FriendEntity(cursor.isNull(0) ? null : Long.valueOf(cursor
				.getLong(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),
				cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
				cursor.getString(8), cursor.getString(9), cursor.getInt(10), cursor.getInt(11));
		return friend;
	}
}
