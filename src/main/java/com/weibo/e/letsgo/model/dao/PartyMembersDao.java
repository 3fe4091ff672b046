/*
 * Stores PartyMember objects in PARTY_MEMBERS, where the _id key can be left null for SQLite to
 * assign. Every row carries a PARTY_ID, indexed so the members of one party are found without a
 * full scan, and all methods follow the column order of Properties.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PARTY_MEMBERS".
 */
public class PartyMembersDao extends AbstractDao<PartyMember, Long> {

    public static final String TABLENAME = "PARTY_MEMBERS";

    /**
     * Properties of entity PartyMember, referencing its column names.
     */
    public static class Properties {
        /**
         * id is a boxed Long because it is null until the row is first inserted; every other
         * property is required.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public final static Property avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property status = new Property(5, short.class, "status", false, "STATUS");
        public final static Property partyId = new Property(6, long.class, "party_id", false, "PARTY_ID");
    }

    ;


    public PartyMembersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        // Binding NULL to _id makes SQLite choose the key itself, because _id is an INTEGER
        // PRIMARY KEY and so the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"PARTY_MEMBERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT NOT NULL ," + // 1: uid
                "\"NICKNAME\" TEXT NOT NULL ," + // 2: nickname
                "\"MOBILE\" TEXT NOT NULL ," + // 3: mobile
                "\"AVATAR\" TEXT NOT NULL ," + // 4: avatar
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"PARTY_ID\" INTEGER NOT NULL );"); // 6: partyId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARTY_MEMBERS_PARTY_ID ON PARTY_MEMBERS" +
                " (\"PARTY_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS \"PARTY_MEMBERS\"";
        db.execSQL(sql);
    }

    /** Reads the primary key from column 0. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column rather than a primitive value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Long getKey(PartyMember entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(PartyMember entity, long rowId) {
        // For an insert with id null, the rowId is the key SQLite chose, for example 8 when the
        // largest existing rowid was 7. Storing it lets later updates and deletes find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PartyMember entity) {
        stmt.clearBindings();

        // A null id is not bound, so after clearBindings parameter 1 stays NULL and SQLite assigns
        // the key. A non-null id inserts the row under exactly that key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These String fields must be non-null, since bindString rejects null and the columns are
        // NOT NULL.
        stmt.bindString(2, entity.uid);
        stmt.bindString(3, entity.nickname);
        stmt.bindString(4, entity.mobile);
        stmt.bindString(5, entity.avatar);
        stmt.bindLong(6, entity.status);
        stmt.bindLong(7, entity.partyId);
    }

    /** Creates an entity from the current cursor row. */
    @Override
    public final PartyMember readEntity(Cursor cursor, int offset) {
        // Only _id gets an isNull check, because the schema forbids NULL in the other columns.
        PartyMember entity = new PartyMember( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // uid
                cursor.getString(offset + 2), // nickname
                cursor.getString(offset + 3), // mobile
                cursor.getString(offset + 4), // avatar
                cursor.getShort(offset + 5), // status
                cursor.getLong(offset + 6) // partyId
        );
        return entity;
    }

    @Override
    protected final void readEntity(Cursor cursor, PartyMember entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uid = cursor.getString(offset + 1);
        entity.nickname = cursor.getString(offset + 2);
        entity.mobile = cursor.getString(offset + 3);
        entity.avatar = cursor.getString(offset + 4);
        entity.status = cursor.getShort(offset + 5);
        entity.partyId = cursor.getLong(offset + 6);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
