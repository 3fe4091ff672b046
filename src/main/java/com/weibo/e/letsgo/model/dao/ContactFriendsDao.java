/*
 * Stores ContactFriend entities in the CONTACT_FRIENDS table through greenDAO hooks. The table has
 * a nullable _id primary key and eleven NOT NULL columns. bindValues writes the fields into slots
 * 1 to 12, and b rebuilds an entity from cursor columns 0 to 11 in the same order. Keys pass
 * through a, getKey and updateKeyAfterInsert as a boxed Long, so a new friend with a null id takes
 * its SQLite row id after insert.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

public class ContactFriendsDao extends AbstractDao {
	public static final String TABLENAME = "CONTACT_FRIENDS";

	public ContactFriendsDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase database) {
		StringBuilder builder = new StringBuilder().append("CREATE TABLE ").append("");
		builder.append("\"CONTACT_FRIENDS\" (");
		builder.append("\"_id\" INTEGER PRIMARY KEY ");
		builder.append(",\"UID\" TEXT NOT NULL ");
		builder.append(",\"T3P_UID\" TEXT NOT NULL ");
		builder.append(",\"NICKNAME\" TEXT NOT NULL ");
		builder.append(",\"PINYIN\" TEXT NOT NULL ");
		builder.append(",\"T3P_NICKNAME\" TEXT NOT NULL ");
		builder.append(",\"T3P_PINYIN\" TEXT NOT NULL ");
		// MOBILE is UNIQUE, so a plain insert of a second row with the same mobile breaks the
		// constraint and fails.
		builder.append(",\"MOBILE\" TEXT NOT NULL UNIQUE ");
		builder.append(",\"AVATAR\" TEXT NOT NULL ");
		builder.append(",\"REQUEST_CONTENT\" TEXT NOT NULL ");
		builder.append(",\"TYPE\" INTEGER NOT NULL ");
		builder.append(",\"STATUS\" INTEGER NOT NULL );");
		database.execSQL(builder.toString());
	}

	public static void dropTable(SQLiteDatabase database) {
		String str = "DROP TABLE IF EXISTS \"CONTACT_FRIENDS\"";
		database.execSQL(str);
	}

	@Override
	public final Object a(Cursor cursor) {
		// A null _id yields a null key, so a missing id is never reported as 0.
		if (cursor.isNull(0))
			return null;

		return Long.valueOf(cursor.getLong(0));
	}

	@Override
	public final Object getKey(Object entity) {
		ContactFriend friend = (ContactFriend) entity;
		if (friend != null)
			return friend.id;

		return null;
	}

	@Override
	protected final Object updateKeyAfterInsert(Object entity, long rowId) {
		ContactFriend friend = (ContactFriend) entity;
		friend.id = Long.valueOf(rowId);
		return Long.valueOf(rowId);
	}

	@Override
	protected final void bindValues(SQLiteStatement statement,
			Object entity) {
		ContactFriend friend = (ContactFriend) entity;
		statement.clearBindings();

		Long id = friend.id;
		// Slot 1 is bound only for a known id. Otherwise it stays NULL, and SQLite generates the
		// id.
		if (id != null) {
			statement.bindLong(1, id.longValue());
		}
		// Every string column is NOT NULL and is bound without a check, so each of these fields
		// must be set before saving.
		statement.bindString(2, friend.uid);
		statement.bindString(3, friend.t3pUid);
		statement.bindString(4, friend.nickname);
		statement.bindString(5, friend.pinyin);
		statement.bindString(6, friend.t3pNickname);
		statement.bindString(7, friend.t3pPinyin);
		statement.bindString(8, friend.mobile);
		statement.bindString(9, friend.avatar);
		statement.bindString(10,
				friend.requestContent);
		statement.bindLong(11, friend.type);
		statement.bindLong(12, friend.status);
	}

	@Override
	public final Object b(Cursor cursor) {
		// The constructor takes its arguments by position, so swapping two String columns here
		// would still compile and quietly mix fields. The order must follow the column list
		// exactly.
		ContactFriend friend = new ContactFriend(
				cursor.isNull(0) ? null : Long.valueOf(cursor
						.getLong(0)), cursor.getString(1),
				cursor.getString(2), cursor.getString(3),
				cursor.getString(4), cursor.getString(5),
				cursor.getString(6), cursor.getString(7),
				cursor.getString(8), cursor.getString(9),
				cursor.getInt(10), cursor.getInt(11));
		return friend;
	}
}
