/*
 * Maps rows of the PARTY table to Party objects and back for greenDAO's AbstractDao, keyed by the
 * primitive long partyId. The static methods build and drop the table with its two time indexes,
 * and the instance methods convert between entity fields and SQL values. All of them share one
 * column order, the ordinals in Properties, so adding or moving a column means changing
 * createTable, bindValues and readEntity together.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PARTY".
 */
public class PartyDao extends AbstractDao<Party, Long> {

    public static final String TABLENAME = "PARTY";

    /**
     * Properties of entity Party, referencing its column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, key flag and column name. The
         * ordinal is the cursor index read in readEntity and one less than the bind index in bindValues;
         * for example startTime, ordinal 9, is read by getLong(9) and bound at 10.
         */
        public final static Property partyId = new Property(0, long.class, "party_id", true, "PARTY_ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property status = new Property(2, short.class, "status", false, "STATUS");
        public final static Property description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property owner = new Property(4, String.class, "owner", false, "OWNER");
        public final static Property ownerId = new Property(5, String.class, "owner_id", false, "OWNER_ID");
        public final static Property ownerMobile = new Property(6, String.class, "owner_mobile", false, "OWNER_MOBILE");
        public final static Property ownerAvatarUrl = new Property(7, String.class, "owner_avatar_url", false, "OWNER_AVATAR_URL");
        public final static Property address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property startTime = new Property(9, long.class, "start_time", false, "START_TIME");
        public final static Property acceptTime = new Property(10, long.class, "accept_time", false, "ACCEPT_TIME");
        public final static Property cycle = new Property(11, String.class, "cycle", false, "CYCLE");
        public final static Property headCount = new Property(12, int.class, "head_count", false, "HEAD_COUNT");
        public final static Property posterUrl = new Property(13, String.class, "poster_url", false, "POSTER_URL");
    }

    ;


    public PartyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        // PARTY_ID is INTEGER PRIMARY KEY, which in SQLite makes it the rowid itself, so a party's
        // own id is its row id. Every column is NOT NULL, so a missing value fails the insert.
        db.execSQL("CREATE TABLE " + constraint + "\"PARTY\" (" + //
                "\"PARTY_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: partyId
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"DESCRIPTION\" TEXT NOT NULL ," + // 3: description
                "\"OWNER\" TEXT NOT NULL ," + // 4: owner
                "\"OWNER_ID\" TEXT NOT NULL ," + // 5: ownerId
                "\"OWNER_MOBILE\" TEXT NOT NULL ," + // 6: ownerMobile
                "\"OWNER_AVATAR_URL\" TEXT NOT NULL ," + // 7: ownerAvatarUrl
                "\"ADDRESS\" TEXT NOT NULL ," + // 8: address
                "\"START_TIME\" INTEGER NOT NULL ," + // 9: startTime
                "\"ACCEPT_TIME\" INTEGER NOT NULL ," + // 10: acceptTime
                "\"CYCLE\" TEXT NOT NULL ," + // 11: cycle
                "\"HEAD_COUNT\" INTEGER NOT NULL ," + // 12: headCount
                "\"POSTER_URL\" TEXT NOT NULL );"); // 13: posterUrl
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARTY_START_TIME ON PARTY" +
                " (\"START_TIME\");");
        // The indexes on START_TIME and ACCEPT_TIME let filters and sorts on those columns skip a
        // full table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARTY_ACCEPT_TIME ON PARTY" +
                " (\"ACCEPT_TIME\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS turns dropping a table that was never created into a no-op instead of an
        // error.
        String sql = "DROP TABLE IF EXISTS \"PARTY\"";
        db.execSQL(sql);
    }

    /** Reads the primary key from column 0. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so no isNull check is made before reading it.
        return cursor.getLong(offset + 0);
    }

    @Override
    public final Long getKey(Party entity) {
        // A null entity gives a null key, while any real entity gives a non-null one, 0 included,
        // because partyId is primitive.
        if (entity != null) {
            return entity.partyId;
        } else {
            return null;
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(Party entity, long rowId) {
        // bindValues always binds partyId into the rowid column, so the rowId passed here equals
        // it; for example partyId 42 yields rowId 42, and this write leaves the value unchanged.
        entity.partyId = rowId;
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Party entity) {
        // Clearing first keeps values from an earlier use of the statement from lingering; all
        // fourteen parameters are then bound in ordinal order.
        stmt.clearBindings();
        stmt.bindLong(1, entity.partyId);
        // bindString rejects null, so name and every other String field must be set before insert,
        // which matches the NOT NULL columns.
        stmt.bindString(2, entity.name);
        stmt.bindLong(3, entity.status);
        stmt.bindString(4, entity.description);
        stmt.bindString(5, entity.owner);
        stmt.bindString(6, entity.ownerId);
        stmt.bindString(7, entity.ownerMobile);
        stmt.bindString(8, entity.ownerAvatarUrl);
        stmt.bindString(9, entity.address);
        stmt.bindLong(10, entity.startTime);
        stmt.bindLong(11, entity.acceptTime);
        stmt.bindString(12, entity.cycle);
        stmt.bindLong(13, entity.headCount);
        stmt.bindString(14, entity.posterUrl);
    }

    /** Creates an entity from the current cursor row. */
    @Override
    public final Party readEntity(Cursor cursor, int offset) {
        // Columns are read by position, so the cursor must list them in table order. status and
        // headCount come back narrowed with getShort and getInt.
        Party entity = new Party( //
                cursor.getLong(offset + 0), // partyId
                cursor.getString(offset + 1), // name
                cursor.getShort(offset + 2), // status
                cursor.getString(offset + 3), // description
                cursor.getString(offset + 4), // owner
                cursor.getString(offset + 5), // ownerId
                cursor.getString(offset + 6), // ownerMobile
                cursor.getString(offset + 7), // ownerAvatarUrl
                cursor.getString(offset + 8), // address
                cursor.getLong(offset + 9), // startTime
                cursor.getLong(offset + 10), // acceptTime
                cursor.getString(offset + 11), // cycle
                cursor.getInt(offset + 12), // headCount
                cursor.getString(offset + 13) // posterUrl
        );
        return entity;
    }

    @Override
    protected final void readEntity(Cursor cursor, Party entity, int offset) {
        entity.partyId = cursor.getLong(offset + 0);
        entity.name = cursor.getString(offset + 1);
        entity.status = cursor.getShort(offset + 2);
        entity.description = cursor.getString(offset + 3);
        entity.owner = cursor.getString(offset + 4);
        entity.ownerId = cursor.getString(offset + 5);
        entity.ownerMobile = cursor.getString(offset + 6);
        entity.ownerAvatarUrl = cursor.getString(offset + 7);
        entity.address = cursor.getString(offset + 8);
        entity.startTime = cursor.getLong(offset + 9);
        entity.acceptTime = cursor.getLong(offset + 10);
        entity.cycle = cursor.getString(offset + 11);
        entity.headCount = cursor.getInt(offset + 12);
        entity.posterUrl = cursor.getString(offset + 13);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
