/*
 * Maps UserInfo objects to USER_INFO, keyed by a TEXT uid instead of a rowid. Unlike the other
 * tables, every non-key column is nullable. bindValues leaves null fields unbound so they are
 * stored as NULL, and readEntity turns NULL columns back into null, which keeps a missing count apart from
 * 0.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, String> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo, referencing its column names.
     */
    public static class Properties {
        /**
         * The counts are boxed Integer so they can be null; uid is the key and the only property
         * the table requires.
         */
        public final static Property uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property organizedCount = new Property(4, Integer.class, "organized_count", false, "ORGANIZED_COUNT");
        public final static Property joinedCount = new Property(5, Integer.class, "joined_count", false, "JOINED_COUNT");
    };


    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        // A TEXT primary key is not a rowid alias, so SQLite keeps a separate hidden rowid. A
        // plain insert of an existing uid fails on the uniqueness of UID.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"MOBILE\" TEXT," + // 2: mobile
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"ORGANIZED_COUNT\" INTEGER," + // 4: organizedCount
                "\"JOINED_COUNT\" INTEGER);"); // 5: joinedCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS \"USER_INFO\"";
        db.execSQL(sql);
    }

    /** Reads the primary key from column 0. */
    @Override
    public final String readKey(Cursor cursor, int offset) {
        // Returns null for a NULL column, and the uid text otherwise.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public final String getKey(UserInfo entity) {
        if(entity != null) {
            return entity.uid;
        } else {
            return null;
        }
    }

    /**
     * rowId is ignored because it is the hidden rowid, not the key; the uid set before the insert
     * is already the key.
     */
    @Override    
    protected final String updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Unchanged, char keys
        return entity.uid;
    }
    
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clearing is what makes each skipped binding below come out as NULL. Without it, a null
        // field would keep a value bound for an earlier entity.
        stmt.clearBindings();
 
        String uid = entity.uid;
        // A null uid leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the
        // insert fails.
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        String nickname = entity.nickname;
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String mobile = entity.mobile;
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
 
        String avatar = entity.avatar;
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        Integer organizedCount = entity.organizedCount;
        if (organizedCount != null) {
            // The count is unboxed and widened to long, so 3 is bound as 3; null binds nothing and
            // stores NULL.
            stmt.bindLong(5, organizedCount);
        }
 
        Integer joinedCount = entity.joinedCount;
        if (joinedCount != null) {
            stmt.bindLong(6, joinedCount);
        }
    }

    /** Creates an entity from the current cursor row. */
    @Override
    public final UserInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getInt returns a primitive and could never give null for
        // an unknown count.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // organizedCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // joinedCount
        );
        return entity;
    }

    @Override
    protected final void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.uid = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.nickname = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.mobile = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.avatar = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.organizedCount = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.joinedCount = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
