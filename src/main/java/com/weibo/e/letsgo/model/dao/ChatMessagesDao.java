/*
 * Persists ConversationRecord entities in the CHAT_MESSAGES table through greenDAO. createTable
 * creates the table and then four single-column indexes, and dropTable removes the table if it
 * exists. bindValues fills statement slots 1 to 7 from the record's key, timestamp, ownerId,
 * title, count, lastMessage and avatarUrl. readEntity reads cursor columns 0 to 6 back in that same order.
 * When the key is null, SQLite assigns the row id, and updateKeyAfterInsert copies it onto the
 * record.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ChatMessagesDao extends AbstractDao<ConversationRecord, Long> {
	public static final String TABLENAME = "CHAT_MESSAGES";

	/**
	 * Lists the greenDAO column metadata for CHAT_MESSAGES in column order. id is the primary key and
	 * uses a boxed Long, so it can stay null until the row is inserted.
	 */
	public static class Properties {
		public static final Property id = new Property(0, Long.class, "id", true, "_id");
		public static final Property discussionId = new Property(1, long.class, "discussion_id", false,
				"DISCUSSION_ID");
		public static final Property internalId = new Property(2, long.class, "internal_id", false, "INTERNAL_ID");
		public static final Property uid = new Property(3, String.class, "uid", false, "UID");
		public static final Property time = new Property(4, long.class, "time", false, "TIME");
		public static final Property content = new Property(5, String.class, "content", false, "CONTENT");
		public static final Property schema = new Property(6, String.class, "schema", false, "SCHEMA");
	}

	public ChatMessagesDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase database) {
		String tablePrefix = "";
		StringBuilder tableSql = new StringBuilder()
				.append("CREATE TABLE ")
				.append(tablePrefix);

		tableSql.append("\"CHAT_MESSAGES\" (");
		// _id has no NOT NULL, so this INTEGER PRIMARY KEY becomes the rowid, and an insert that
		// leaves it unbound gets a generated value.
		tableSql.append("\"_id\" INTEGER PRIMARY KEY ");
		tableSql.append(",\"DISCUSSION_ID\" INTEGER NOT NULL ");
		tableSql.append(",\"INTERNAL_ID\" INTEGER NOT NULL ");
		tableSql.append(",\"UID\" TEXT NOT NULL ");
		tableSql.append(",\"TIME\" INTEGER NOT NULL ");
		tableSql.append(",\"CONTENT\" TEXT NOT NULL ");
		tableSql.append(",\"SCHEMA\" TEXT NOT NULL );");
		database.execSQL(tableSql.toString());

		// The indexes are created after the table because they refer to CHAT_MESSAGES. No
		// statement uses IF NOT EXISTS, so running createTable on a database that already has the
		// table fails.
		String discussionIndexPrefix = tablePrefix;
		StringBuilder discussionIndexSql = new StringBuilder()
				.append("CREATE INDEX ")
				.append(discussionIndexPrefix);

		discussionIndexSql.append("IDX_CHAT_MESSAGES_DISCUSSION_ID ON CHAT_MESSAGES (\"DISCUSSION_ID\");");
		database.execSQL(discussionIndexSql.toString());

		String internalIndexPrefix = tablePrefix;
		StringBuilder internalIndexSql = new StringBuilder()
				.append("CREATE INDEX ")
				.append(internalIndexPrefix);

		internalIndexSql.append("IDX_CHAT_MESSAGES_INTERNAL_ID ON CHAT_MESSAGES (\"INTERNAL_ID\");");
		database.execSQL(internalIndexSql.toString());

		String uidIndexPrefix = tablePrefix;
		StringBuilder uidIndexSql = new StringBuilder()
				.append("CREATE INDEX ")
				.append(uidIndexPrefix);

		uidIndexSql.append("IDX_CHAT_MESSAGES_UID ON CHAT_MESSAGES (\"UID\");");
		database.execSQL(uidIndexSql.toString());

		String timeIndexPrefix = tablePrefix;
		StringBuilder timeIndexSql = new StringBuilder()
				.append("CREATE INDEX ")
				.append(timeIndexPrefix);

		timeIndexSql.append("IDX_CHAT_MESSAGES_TIME ON CHAT_MESSAGES (\"TIME\");");
		database.execSQL(timeIndexSql.toString());
	}

	public static void dropTable(SQLiteDatabase database) {
		String sql = "DROP TABLE IF EXISTS \"CHAT_MESSAGES\"";
		database.execSQL(sql);
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		// A null key column maps to a null key instead of a number.
		if (cursor.isNull(offset + 0))
			return null;

		return Long.valueOf(cursor.getLong(offset + 0));
	}

	@Override
	public final Long getKey(ConversationRecord entity) {
		if (entity != null)
			return entity.key;

		return null;
	}

	@Override
	protected final Long updateKeyAfterInsert(ConversationRecord entity, long rowId) {
		entity.key = Long.valueOf(rowId);
		return Long.valueOf(rowId);
	}

	@Override
	protected final void bindValues(SQLiteStatement statement,
			ConversationRecord entity) {
		statement.clearBindings();

		Long key = entity.key;
		// When the key is null, slot 1 stays NULL after clearBindings, which lets SQLite pick the
		// id on insert.
		if (key != null) {
			statement.bindLong(1, key.longValue());
		}
		statement.bindLong(2, entity.timestamp);
		statement.bindLong(3, entity.ownerId);
		statement.bindString(4, entity.title);
		statement.bindLong(5, entity.count);
		statement.bindString(6, entity.lastMessage);
		statement.bindString(7, entity.avatarUrl);
	}

	@Override
	public final ConversationRecord readEntity(Cursor cursor, int offset) {
		// Column 0 is tested for null in the same way as in readKey, so a row without a key gives a
		// record with a null key.
		ConversationRecord record = new ConversationRecord(
				cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getLong(offset + 1),
				cursor.getLong(offset + 2), cursor.getString(offset + 3),
				cursor.getLong(offset + 4), cursor.getString(offset + 5),
				cursor.getString(offset + 6));
		return record;
	}

	@Override
	protected final void readEntity(Cursor cursor, ConversationRecord entity, int offset) {
		entity.key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
		entity.timestamp = cursor.getLong(offset + 1);
		entity.ownerId = cursor.getLong(offset + 2);
		entity.title = cursor.getString(offset + 3);
		entity.count = cursor.getLong(offset + 4);
		entity.lastMessage = cursor.getString(offset + 5);
		entity.avatarUrl = cursor.getString(offset + 6);
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
