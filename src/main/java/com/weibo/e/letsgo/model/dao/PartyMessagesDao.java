/*
 * Persists PartyMessage objects in PARTY_MESSAGES under an _id key that SQLite assigns when it is
 * left null. Each row holds a DISCUSSION_ID, a UID and a TIME, each with its own index, plus text
 * and int columns. The DAO methods translate between these columns and entity fields in the fixed
 * order of Properties.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PARTY_MESSAGES".
 */
public class PartyMessagesDao extends AbstractDao<PartyMessage, Long> {

    public static final String TABLENAME = "PARTY_MESSAGES";

    /**
     * Properties of entity PartyMessage, referencing its column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 fix the cursor index in readEntity and, plus one, the bind index in bindValues;
         * for example updateType is read with getInt(6) and bound at 7.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property discussionId = new Property(1, long.class, "discussion_id", false, "DISCUSSION_ID");
        public final static Property uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property time = new Property(3, long.class, "time", false, "TIME");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property schema = new Property(5, String.class, "schema", false, "SCHEMA");
        public final static Property updateType = new Property(6, int.class, "update_type", false, "UPDATE_TYPE");
        public final static Property tip = new Property(7, int.class, "tip", false, "TIP");
    }

    ;


    public PartyMessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        // Every column except _id is NOT NULL. _id is an INTEGER PRIMARY KEY, the rowid alias, so
        // a NULL there gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"PARTY_MESSAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DISCUSSION_ID\" INTEGER NOT NULL ," + // 1: discussionId
                "\"UID\" TEXT NOT NULL ," + // 2: uid
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"CONTENT\" TEXT NOT NULL ," + // 4: content
                "\"SCHEMA\" TEXT NOT NULL ," + // 5: schema
                "\"UPDATE_TYPE\" INTEGER NOT NULL ," + // 6: updateType
                "\"TIP\" INTEGER NOT NULL );"); // 7: tip
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARTY_MESSAGES_DISCUSSION_ID ON PARTY_MESSAGES" +
                " (\"DISCUSSION_ID\");");
        // The three indexes are separate and single-column; each speeds lookups on its own column
        // and adds work to every insert.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARTY_MESSAGES_UID ON PARTY_MESSAGES" +
                " (\"UID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARTY_MESSAGES_TIME ON PARTY_MESSAGES" +
                " (\"TIME\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS \"PARTY_MESSAGES\"";
        db.execSQL(sql);
    }

    /** Reads the primary key from column 0. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Gives null for a NULL key column instead of reading a primitive.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Long getKey(PartyMessage entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(PartyMessage entity, long rowId) {
        // Stores the generated key so the entity can be updated or deleted later; when id was
        // preset, rowId equals it.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PartyMessage entity) {
        // Clearing makes sure parameter 1 is NULL when the id binding below is skipped.
        stmt.clearBindings();

        // A null id leaves the key for SQLite to assign, while a set id stores the message under
        // exactly that key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.discussionId);
        stmt.bindString(3, entity.uid);
        stmt.bindLong(4, entity.time);
        stmt.bindString(5, entity.content);
        stmt.bindString(6, entity.schema);
        // updateType and tip are ints that bindLong widens; readEntity reads them back with getInt.
        stmt.bindLong(7, entity.updateType);
        stmt.bindLong(8, entity.tip);
    }

    /** Creates an entity from the current cursor row. */
    @Override
    public final PartyMessage readEntity(Cursor cursor, int offset) {
        // Reads by position, so the cursor's columns must follow the table order.
        PartyMessage entity = new PartyMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // discussionId
                cursor.getString(offset + 2), // uid
                cursor.getLong(offset + 3), // time
                cursor.getString(offset + 4), // content
                cursor.getString(offset + 5), // schema
                cursor.getInt(offset + 6), // updateType
                cursor.getInt(offset + 7) // tip
        );
        return entity;
    }

    @Override
    protected final void readEntity(Cursor cursor, PartyMessage entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.discussionId = cursor.getLong(offset + 1);
        entity.uid = cursor.getString(offset + 2);
        entity.time = cursor.getLong(offset + 3);
        entity.content = cursor.getString(offset + 4);
        entity.schema = cursor.getString(offset + 5);
        entity.updateType = cursor.getInt(offset + 6);
        entity.tip = cursor.getInt(offset + 7);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
