/*
 * Maps ChatList entities to the CHAT_LIST table through the greenDAO AbstractDao hooks.
 * createTable and dropTable manage the schema. bindValues writes the nine fields into statement
 * slots 1 to 9 in column order, b rebuilds an entity from cursor columns 0 to 8, and a reads only
 * the key column. The key is DISCUSSION_ID, which is NOT NULL and held as a primitive long, so it
 * is always bound and never null.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

public class ChatListDao extends AbstractDao {
	public static final String TABLENAME = "CHAT_LIST";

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
		String str = "DROP TABLE IF EXISTS \"CHAT_LIST\"";
		database.execSQL(str);
	}

	@Override
	public final Object a(Cursor cursor) {
		// No null check is needed because the key column is declared NOT NULL.
		return Long.valueOf(cursor.getLong(0));
	}

	@Override
	public final Object getKey(Object entity) {
		ChatList chatList = (ChatList) entity;
		if (chatList != null)
			return Long.valueOf(chatList.discussionId);

		return null;
	}

	@Override
	protected final Object updateKeyAfterInsert(Object entity, long rowId) {
		ChatList chatList = (ChatList) entity;
		chatList.discussionId = rowId;
		return Long.valueOf(rowId);
	}

	@Override
	protected final void bindValues(SQLiteStatement statement, Object entity) {
		ChatList chatList = (ChatList) entity;
		statement.clearBindings();

		// Statement slots are 1-based and cursor columns are 0-based, so slot 1 pairs with column
		// 0 in b. Reordering columns means changing both methods and the Properties ordinals.
		statement.bindLong(1, chatList.discussionId);
		statement.bindLong(2, chatList.type);
		statement.bindLong(3, chatList.partyId);
		statement.bindString(4, chatList.title);
		statement.bindLong(5, chatList.time);
		statement.bindString(6, chatList.icon);
		statement.bindString(7, chatList.tip);
		statement.bindString(8, chatList.content);
		statement.bindLong(9, chatList.count);
	}

	@Override
	public final Object b(Cursor cursor) {
		// TYPE is read with getShort to match the short type declared for it in the Properties
		// mapping.
		ChatList chatList = new ChatList(cursor.getLong(0), cursor.getShort(1), cursor.getLong(2),
				cursor.getString(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6),
				cursor.getString(7), cursor.getInt(8));
		return chatList;
	}
}
