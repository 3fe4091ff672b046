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
        final Cursor cursor = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        // A null cursor returns null rather than an empty list, so callers must handle both.
        if (cursor == null) {
            return null;
        }
        // The user's own number is read from key MOBILE in USER_SHARED_PREFERENCE, empty when
        // missing, and is compared with each normalized contact number.
        final String ownMobile = PrefsHelper.getString2(this.context, "USER_SHARED_PREFERENCE", "MOBILE");
        while (cursor.moveToNext()) {
            // Column indexes 0 to 3 follow the projection order: name, number, photo id, contact
            // id.
            final String displayName = cursor.getString(0);
            final String number = cursor.getString(1);
            final String mobile = PhoneUtils.normalizePhone(number);
            if (!PhoneUtils.isValidMobile(mobile)) {
                continue;
            }
            if (ownMobile.equals(mobile)) {
                continue;
            }
            final long photoId = cursor.getLong(2);
            final long contactId = cursor.getLong(3);
            final ContactEntry contact = new ContactEntry();
            contact.name = displayName;
            contact.mobile = mobile;
            contact.creatorId = PinyinHelper.toPinyin(displayName);
            Uri avatarUri;
            // A photo_id above 0 gives an avatar Uri for the contact, built from contact_id;
            // otherwise the Uri stays null.
            if (photoId > 0L) {
                avatarUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            }
            else {
                avatarUri = null;
            }
            contact.avatarUri = avatarUri;
            new StringBuilder("displayName = ").append(displayName).append(" phoneNumber = ").append(number).append(" uri = ");
            String uriText;
            if (avatarUri == null) {
                uriText = "null";
            }
            else {
                uriText = avatarUri.toString();
            }
            new StringBuilder().append(uriText).append(" pinyin = ").append(PinyinHelper.toPinyin(displayName));
            // Each phone row adds its own entity, so a contact with two valid mobiles appears
            // twice.
            list.add(contact);
        }
        cursor.close();
        new StringBuilder("contacts.size() = ").append(list.size());
        return list;
    }
}
