/*
 * Answers queries at the contacts authority in place of the host's contacts provider. install
 * registers it with Robolectric, a test fills people, and each query then answers one row per
 * entry, in list order, holding only the columns the caller asked for. The provider changes
 * nothing on insert, delete or update.
 */
package com.weibo.e.letsgo.testutil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** The phone's contacts as the host's contacts provider answers a query of their numbers. */
public final class PhoneContacts extends ContentProvider {
    /** Names and numbers, in the order the provider lists them. */
    public final List<String[]> people = new ArrayList<>();

    /** Puts a provider in the place of the host's contacts. */
    public static PhoneContacts install() {
        return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < people.size(); i++) {
            // contact_id counts from 1 in list order, so the second person gets 2. Map.of rejects
            // null, so every entry needs both a name and a number.
            Map<String, Object> row = Map.of("display_name", people.get(i)[0], "data1", people.get(i)[1],
                    "photo_id", 0, "contact_id", i + 1);
            Object[] values = new Object[projection.length];
            for (int j = 0; j < projection.length; j++) {
                // A requested column outside these four gets null in that row.
                values[j] = row.get(projection[j]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; there is nothing to open first.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes leave people as it is: insert answers no Uri, and delete and update report zero
        // rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
