/*
 * Static helpers: folder size, dp to pixels, date text, Uri to file path, foreground check, MD5
 * hex, the kept password's hash, invite text and screen size. In getFilePathFromUri, the first step picks a Uri and a
 * selection for the kind of Uri given, and queryDataColumn then reads the _data column of the
 * first matching row. getFolderSize wraps the recursive calculateFileSize and turns any failure
 * into 0.
 */
package com.weibo.e.letsgo.common.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class CommonUtils
{
    private static long calculateFileSize(final File file) {
        long size = 0L;
        // listFiles returns null for a path that is not a readable directory; the loop then
        // throws, and getFolderSize catches it.
        final File[] files = file.listFiles();
        for (int i = 0; i < files.length; ++i) {
            if (files[i].isDirectory()) {
                // Subdirectories are summed recursively, so the total counts every file below the
                // starting folder.
                size += calculateFileSize(files[i]);
            }
            else {
                size += files[i].length();
                new StringBuilder("file size ").append(i).append(" is ").append(files[i].length());
            }
        }
        return size;
    }
    
    public static int dpToPx(final Context context, final int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 11 dp at density 1.5 gives
        // 16.5 + 0.5 = 17.
        return (int)(0.5f + dp * context.getResources().getDisplayMetrics().density);
    }
    
    public static String formatDateTime(final long date) {
        // The argument is in milliseconds, unlike the seconds used by TimeFormatter.
        return new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH\u65f6mm\u5206").format(new Date(date));
    }
    
    @SuppressLint({ "NewApi" })
    public static String getFilePathFromUri(final Context context, final Uri uri) {
        // Document Uris exist only from API 19, so older devices always take the plain content or
        // file path below.
        final boolean hasDocumentUris = Build.VERSION.SDK_INT >= 19;
        String path = null;
        if (hasDocumentUris && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                final String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                // A document id such as "primary:DCIM/a.jpg" maps to the external storage root
                // plus "/DCIM/a.jpg"; other volumes leave the result null.
                if ("primary".equalsIgnoreCase(parts[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
            }
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The downloads document id is parsed as a number and appended to the public
                // downloads Uri; a non-numeric id throws NumberFormatException.
                path = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
            }
            else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                final String type = parts[0];
                Uri contentUri;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else {
                    contentUri = null;
                    if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                }
                // The part after the colon is the row id matched by "_id=?" in the chosen media
                // collection.
                path = queryDataColumn(context, contentUri, "_id=?", new String[] { parts[1] });
            }
        }
        else {
            // Plain content Uris are queried directly, file Uris already carry the path, and any
            // other scheme returns null.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return queryDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return path;
    }
    
    public static long getFolderSize(final String path) {
        long size = 0L;
        try {
            size = calculateFileSize(new File(path));
        }
        catch (Exception ex) {}
        return size;
    }
    
    public static boolean isAppForeground(final Context context) {
        final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        boolean inBackground;
        // A missing ActivityManager counts as background, so the method returns false.
        if (activityManager == null) {
            inBackground = true;
        }
        else if (Build.VERSION.SDK_INT > 20) {
            inBackground = true;
            for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                // 100 is IMPORTANCE_FOREGROUND
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (final String pkg : runningAppProcessInfo.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }
        }
        else if (activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            inBackground = false;
        }
        else {
            inBackground = true;
        }
        return !inBackground;
    }
    
    /**
     * What LAST_LOGIN_PASSWORD keeps of a password: its PBKDF2 hash salted with the account's
     * mobile, never the password itself; compare hashes to tell whether a password is the stored one.
     */
    public static String passwordHash(String mobile, String password) {
        try {
            byte[] salt = ("LAST_LOGIN:" + mobile).getBytes("UTF-8");
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(final String input) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            messageDigest.update(input.getBytes());
            final byte[] digest = messageDigest.digest();
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; ++i) {
                // Each byte is written as its unsigned hex value without padding, so 0x0A gives
                // "a" and 0xFF gives "ff".
                sb.append(Integer.toHexString(digest[i] & 0xFF));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    private static String queryDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
        Cursor cursor = null;
        final String[] projection = { "_data" };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // A null cursor or one with no rows gives null; the finally block closes the cursor on
            // every path.
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no _data
            // column.
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public static boolean startsWithLetter(final String text) {
        // Only ASCII letters count; an empty string throws StringIndexOutOfBoundsException from
        // charAt(0).
        return (text.charAt(0) >= 'A' && text.charAt(0) <= 'Z') || (text.charAt(0) >= 'a' && text.charAt(0) <= 'z');
    }
    
    public static String buildInviteMessage(String inviter, String topic) {
        // The first argument goes before the fixed text and the second goes inside the title
        // brackets.
        return inviter +"邀请了你参与《" + topic + "》活动，走起APP下载地址:http://download.example";
    }

    public static Point getScreenSize(final Context context) {
        final Display defaultDisplay = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
        int width;
        int height;
        // From API 17, getRealMetrics reports the full display size, including areas used by
        // system decorations.
        if (Build.VERSION.SDK_INT >= 17) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        }
        else if (Build.VERSION.SDK_INT >= 14) {
            try {
                // On API 14 to 16, getRawWidth and getRawHeight are reached by reflection; if
                // either lookup or call fails, getWidth and getHeight are used instead.
                final Method method = Display.class.getMethod("getRawHeight");
                width = (int)Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
                height = (int)method.invoke(defaultDisplay);
            }
            catch (Exception ignored) {
                width = defaultDisplay.getWidth();
                height = defaultDisplay.getHeight();
            }
        }
        else {
            width = defaultDisplay.getWidth();
            height = defaultDisplay.getHeight();
        }
        return new Point(width, height);
    }
}
