/*
 * Stores FriendEntity records in the FRIENDS table through greenDAO hooks, with the same column
 * layout as the contact-friends table. createTable and dropTable manage the schema. bindValues
 * fills slots 1 to 12, and readEntity reads cursor columns 0 to 11 back in the same order. The _id key is a
 * nullable Long that SQLite assigns on insert and that updateKeyAfterInsert writes back onto the
 * entity.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class FriendsDao extends AbstractDao<FriendEntity, Long> {
	public static final String TABLENAME = "FRIENDS";

	/**
	 * Defines the greenDAO column metadata for FRIENDS, one Property per column. Ordinals 0 to 11
	 * match the cursor indices in FriendsDao.readEntity and are one less than the statement slots in
	 * bindValues. Only id is the primary key, and it is a boxed Long so it can be null until insert.
	 */
	public static class Properties {
		public static final Property id = new Property(0, Long.class, "id", true, "_id");
		public static final Property uid = new Property(1, String.class, "uid", false, "UID");
		public static final Property t3pUid = new Property(2, String.class, "t3p_uid", false, "T3P_UID");
		public static final Property nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
		public static final Property pinyin = new Property(4, String.class, "pinyin", false, "PINYIN");
		public static final Property t3pNickname = new Property(5, String.class, "t3p_nickname", false,
				"T3P_NICKNAME");
		public static final Property t3pPinyin = new Property(6, String.class, "t3p_pinyin", false, "T3P_PINYIN");
		public static final Property mobile = new Property(7, String.class, "mobile", false, "MOBILE");
		public static final Property avatar = new Property(8, String.class, "avatar", false, "AVATAR");
		public static final Property requestContent = new Property(9, String.class, "request_content", false,
				"REQUEST_CONTENT");
		/**
		 * type and status are int here, matching the getInt reads in FriendsDao.readEntity and the INTEGER
		 * columns.
		 */
		public static final Property type = new Property(10, int.class, "type", false, "TYPE");
		public static final Property status = new Property(11, int.class, "status", false, "STATUS");
	}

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
		String sql = "DROP TABLE IF EXISTS \"FRIENDS\"";
		database.execSQL(sql);
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		// A null _id maps to a null key instead of 0.
		if (cursor.isNull(offset + 0))
			return null;

		return Long.valueOf(cursor.getLong(offset + 0));
	}

	@Override
	public final Long getKey(FriendEntity entity) {
		if (entity != null)
			return entity.id;

		return null;
	}

	@Override
	protected final Long updateKeyAfterInsert(FriendEntity entity, long rowId) {
		entity.id = Long.valueOf(rowId);
		return Long.valueOf(rowId);
	}

	@Override
	protected final void bindValues(SQLiteStatement statement, FriendEntity entity) {
		statement.clearBindings();

		Long id = entity.id;
		// A null id leaves slot 1 as NULL after clearBindings, so SQLite generates the row id.
		if (id != null) {
			statement.bindLong(1, id.longValue());
		}
		// All of these columns are NOT NULL and bound without a check, so every string field must
		// hold a value before saving.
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
	public final FriendEntity readEntity(Cursor cursor, int offset) {
		// Arguments follow the column order 0 to 11. Because many neighbours are Strings, a wrong
		// order would compile and swap fields without any error.
		FriendEntity friend = new FriendEntity(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getString(offset + 1), cursor.getString(offset + 2), cursor.getString(offset + 3),
				cursor.getString(offset + 4), cursor.getString(offset + 5), cursor.getString(offset + 6), cursor.getString(offset + 7),
				cursor.getString(offset + 8), cursor.getString(offset + 9), cursor.getInt(offset + 10), cursor.getInt(offset + 11));
		return friend;
	}

	@Override
	protected final void readEntity(Cursor cursor, FriendEntity entity, int offset) {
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
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
