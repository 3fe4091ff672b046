/*
 * Maps ChatList entities to the CHAT_LIST table through the greenDAO AbstractDao hooks.
 * createTable and dropTable manage the schema. bindValues writes the nine fields into statement
 * slots 1 to 9 in column order, readEntity rebuilds an entity from cursor columns 0 to 8, and readKey reads only
 * the key column. The key is DISCUSSION_ID, which is NOT NULL and held as a primitive long, so it
 * is always bound and never null.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ChatListDao extends AbstractDao<ChatList, Long> {
	public static final String TABLENAME = "CHAT_LIST";

	/**
	 * Declares the greenDAO column metadata for CHAT_LIST. Each ordinal equals the cursor index read
	 * in ChatListDao.readEntity, and only discussionId is flagged as primary key. The Java types here must stay
	 * in step with the cursor getters and the ChatList constructor.
	 */
	public static class Properties {
		public static final Property discussionId = new Property(0, long.class, "discussion_id", true,
				"DISCUSSION_ID");
		public static final Property type = new Property(1, short.class, "type", false, "TYPE");
		public static final Property partyId = new Property(2, long.class, "party_id", false, "PARTY_ID");
		public static final Property title = new Property(3, String.class, "title", false, "TITLE");
		public static final Property time = new Property(4, long.class, "time", false, "TIME");
		public static final Property icon = new Property(5, String.class, "icon", false, "ICON");
		public static final Property tip = new Property(6, String.class, "tip", false, "TIP");
		public static final Property content = new Property(7, String.class, "content", false, "CONTENT");
		public static final Property count = new Property(8, int.class, "count", false, "COUNT");
	}

	public ChatListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase database) {
		StringBuilder builder = new StringBuilder().append("CREATE TABLE ").append("");
		builder.append("\"CHAT_LIST\" (");
		// DISCUSSION_ID is NOT NULL and discussionId is a primitive, so every insert supplies the
		// id itself. updateKeyAfterInsert then writes the row id back over it.
		builder.append("\"DISCUSSION_ID\" INTEGER PRIMARY KEY NOT NULL ");
		builder.append(",\"TYPE\" INTEGER NOT NULL ");
		builder.append(",\"PARTY_ID\" INTEGER NOT NULL ");
		builder.append(",\"TITLE\" TEXT NOT NULL ");
		builder.append(",\"TIME\" INTEGER NOT NULL ");
		builder.append(",\"ICON\" TEXT NOT NULL ");
		builder.append(",\"TIP\" TEXT NOT NULL ");
		builder.append(",\"CONTENT\" TEXT NOT NULL ");
		builder.append(",\"COUNT\" INTEGER NOT NULL );");
		database.execSQL(builder.toString());
	}

	public static void dropTable(SQLiteDatabase database) {
		String sql = "DROP TABLE IF EXISTS \"CHAT_LIST\"";
		database.execSQL(sql);
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		// No null check is needed because the key column is declared NOT NULL.
		return Long.valueOf(cursor.getLong(offset + 0));
	}

	@Override
	public final Long getKey(ChatList entity) {
		if (entity != null)
			return Long.valueOf(entity.discussionId);

		return null;
	}

	@Override
	protected final Long updateKeyAfterInsert(ChatList entity, long rowId) {
		entity.discussionId = rowId;
		return Long.valueOf(rowId);
	}

	@Override
	protected final void bindValues(SQLiteStatement statement, ChatList entity) {
		statement.clearBindings();

		// Statement slots are 1-based and cursor columns are 0-based, so slot 1 pairs with column
		// 0 in readEntity. Reordering columns means changing both methods and the Properties ordinals.
		statement.bindLong(1, entity.discussionId);
		statement.bindLong(2, entity.type);
		statement.bindLong(3, entity.partyId);
		statement.bindString(4, entity.title);
		statement.bindLong(5, entity.time);
		statement.bindString(6, entity.icon);
		statement.bindString(7, entity.tip);
		statement.bindString(8, entity.content);
		statement.bindLong(9, entity.count);
	}

	@Override
	public final ChatList readEntity(Cursor cursor, int offset) {
		// TYPE is read with getShort to match the short type declared for it in the Properties
		// mapping.
		ChatList chatList = new ChatList(cursor.getLong(offset + 0), cursor.getShort(offset + 1),
				cursor.getLong(offset + 2), cursor.getString(offset + 3), cursor.getLong(offset + 4),
				cursor.getString(offset + 5), cursor.getString(offset + 6),
				cursor.getString(offset + 7), cursor.getInt(offset + 8));
		return chatList;
	}

	@Override
	protected final void readEntity(Cursor cursor, ChatList entity, int offset) {
		entity.discussionId = cursor.getLong(offset + 0);
		entity.type = cursor.getShort(offset + 1);
		entity.partyId = cursor.getLong(offset + 2);
		entity.title = cursor.getString(offset + 3);
		entity.time = cursor.getLong(offset + 4);
		entity.icon = cursor.getString(offset + 5);
		entity.tip = cursor.getString(offset + 6);
		entity.content = cursor.getString(offset + 7);
		entity.count = cursor.getInt(offset + 8);
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
