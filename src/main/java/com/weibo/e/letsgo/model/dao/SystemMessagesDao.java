/*
 * Persists SystemMessage objects in SYSTEM_MESSAGES with an auto-assigned _id key. Each row also
 * holds DISCUSSION_ID and PARTY_ID values, plus a UID, a TIME and two text columns. Only TIME is
 * indexed, and all conversions follow the column order of Properties.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SYSTEM_MESSAGES".
 */
public class SystemMessagesDao extends AbstractDao<SystemMessage, Long> {

    public static final String TABLENAME = "SYSTEM_MESSAGES";

    /**
     * Properties of entity SystemMessage, referencing its column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column n and bound at index n + 1; for example partyId,
         * ordinal 2, is read by getLong(2) and bound at 3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property discussionId = new Property(1, long.class, "discussion_id", false, "DISCUSSION_ID");
        public final static Property partyId = new Property(2, long.class, "party_id", false, "PARTY_ID");
        public final static Property uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property time = new Property(4, long.class, "time", false, "TIME");
        public final static Property content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property schema = new Property(6, String.class, "schema", false, "SCHEMA");
    }

    ;


    public SystemMessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        // Unlike PARTY_MESSAGES, this table has a PARTY_ID column and no UPDATE_TYPE or TIP. Only
        // _id may be NULL, which makes SQLite generate it.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MESSAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DISCUSSION_ID\" INTEGER NOT NULL ," + // 1: discussionId
                "\"PARTY_ID\" INTEGER NOT NULL ," + // 2: partyId
                "\"UID\" TEXT NOT NULL ," + // 3: uid
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"CONTENT\" TEXT NOT NULL ," + // 5: content
                "\"SCHEMA\" TEXT NOT NULL );"); // 6: schema
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYSTEM_MESSAGES_TIME ON SYSTEM_MESSAGES" +
                " (\"TIME\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS \"SYSTEM_MESSAGES\"";
        db.execSQL(sql);
    }

    /** Reads the primary key from column 0. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // A NULL key column comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Long getKey(SystemMessage entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(SystemMessage entity, long rowId) {
        // After an insert with id null, rowId is the generated key, for example 8 when the largest
        // rowid was 7.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMessage entity) {
        // Clearing ensures that a skipped id binding leaves parameter 1 NULL rather than an
        // earlier value.
        stmt.clearBindings();

        // A null id lets SQLite assign the key; a set id is inserted as given.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.discussionId);
        stmt.bindLong(3, entity.partyId);
        // uid, content and schema must be non-null, because bindString rejects null and the
        // columns are NOT NULL.
        stmt.bindString(4, entity.uid);
        stmt.bindLong(5, entity.time);
        stmt.bindString(6, entity.content);
        stmt.bindString(7, entity.schema);
    }

    /** Creates an entity from the current cursor row. */
    @Override
    public final SystemMessage readEntity(Cursor cursor, int offset) {
        // Columns are read by position in table order, and only _id is checked for NULL.
        SystemMessage entity = new SystemMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // discussionId
                cursor.getLong(offset + 2), // partyId
                cursor.getString(offset + 3), // uid
                cursor.getLong(offset + 4), // time
                cursor.getString(offset + 5), // content
                cursor.getString(offset + 6) // schema
        );
        return entity;
    }

    @Override
    protected final void readEntity(Cursor cursor, SystemMessage entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.discussionId = cursor.getLong(offset + 1);
        entity.partyId = cursor.getLong(offset + 2);
        entity.uid = cursor.getString(offset + 3);
        entity.time = cursor.getLong(offset + 4);
        entity.content = cursor.getString(offset + 5);
        entity.schema = cursor.getString(offset + 6);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
