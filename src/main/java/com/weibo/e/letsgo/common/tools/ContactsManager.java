/*
 * Keeps one lazily created instance holding the application context and builds ContactEntry
 * records from the device's contact phone rows. getContacts normalizes each number with PhoneUtils
 * and drops invalid mobiles and the user's own stored number. It then fills in name, mobile, the
 * PinyinHelper form of the name in creatorId, and an avatar Uri.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.weibo.e.letsgo.model.convert.ContactEntry;

import java.util.ArrayList;
import java.util.List;

public final class ContactsManager {
    private static ContactsManager instance;
    private Context context;
    
    static {
        ContactsManager.instance = null;
    }
    
    private ContactsManager(final Context context) {
        this.context = null;
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }
    
    public static ContactsManager getInstance(final Context context) {
        // The first caller's context creates the instance; contexts passed in later calls are
        // ignored.
        if (ContactsManager.instance == null) {
            ContactsManager.instance = new ContactsManager(context);
        }
        return ContactsManager.instance;
    }
    
    // Phone contacts with a valid mobile number, excluding the user's own number
    public final List getContacts() {
        final List list = new ArrayList();
        final String[] projection = { "display_name", "data1", "photo_id", "contact_id" };
        final Cursor query = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, (String)null, (String[])null, (String)null);
        // A null cursor returns null rather than an empty list, so callers must handle both.
        if (query == null) {
            return null;
        }
        // The user's own number is read from key MOBILE in USER_SHARED_PREFERENCE, empty when
        // missing, and is compared with each normalized contact number.
        final String string2 = PrefsHelper.getString2(this.context, "USER_SHARED_PREFERENCE", "MOBILE");
        while (query.moveToNext()) {
            // Column indexes 0 to 3 follow the projection order: name, number, photo id, contact
            // id.
            final String string3 = query.getString(0);
            final String string4 = query.getString(1);
            final String normalizePhone = PhoneUtils.normalizePhone(string4);
            if (!PhoneUtils.isValidMobile(normalizePhone)) {
                continue;
            }
            if (string2.equals(normalizePhone)) {
                continue;
            }
            final long long1 = query.getLong(2);
            final long long2 = query.getLong(3);
            final ContactEntry contact = new ContactEntry();
            contact.name = string3;
            contact.mobile = normalizePhone;
            contact.creatorId = PinyinHelper.toPinyin(string3);
            Uri avatarUri;
            // A photo_id above 0 gives an avatar Uri for the contact, built from contact_id;
            // otherwise the Uri stays null.
            if (long1 > 0L) {
                avatarUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, long2);
            }
            else {
                avatarUri = null;
            }
            contact.avatarUri = avatarUri;
            final StringBuilder append = new StringBuilder("displayName = ").append(string3).append(" phoneNumber = ").append(string4).append(" uri = ");
            String string5;
            if (avatarUri == null) {
                string5 = "null";
            }
            else {
                string5 = avatarUri.toString();
            }
            new StringBuilder().append(string5).append(" pinyin = ").append(PinyinHelper.toPinyin(string3));
            // Each phone row adds its own entity, so a contact with two valid mobiles appears
            // twice.
            list.add(contact);
        }
        query.close();
        new StringBuilder("contacts.size() = ").append(list.size());
        return list;
    }
}
