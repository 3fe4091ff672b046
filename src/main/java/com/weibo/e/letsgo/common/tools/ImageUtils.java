/*
 * Static helpers for images. They save a bitmap as a timestamped JPEG in the public camera folder,
 * decode a resource icon, decode and shrink an image from a content Uri, encode an image as Base64
 * JPEG text, and read a contact's photo. The decoding helpers catch exceptions and report failure
 * as null or an empty string. saveBitmap reports failure by returning 1 instead of 0.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Base64;
import android.widget.ImageView;

import com.weibo.e.letsgo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 本类用于加载/操作图片，包括从相册、联系人数据库中读取图片
 */

public final class ImageUtils
{
    /**
     * Returns 0 on success and 1 when any step throws, including a null prefix. The prefix
     * "avatar" gives a name of avatar_ followed by the 14-digit timestamp and .jpg. An empty
     * prefix gives just the timestamp.
     */
    public static int saveBitmap(Bitmap bitmap, String filePrefix)
    {
        int result = 0;
        FileOutputStream fileOutputStream = null;
        
        try
        {
            if ( filePrefix.length() > 0 )
            {
                filePrefix = filePrefix + "_";
            }
            
            SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMddHHmmss" );
            Date curDate = new Date( System.currentTimeMillis() );
            String currentDateAndTime = formatter.format( curDate );
            
            // The directory is not created here. If it is missing, opening the output stream
            // throws and the method returns 1.
            File sdCardDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM + "/Camera" );
            File file = new File( sdCardDir, filePrefix + currentDateAndTime + ".jpg" );
            
            // Two saves with the same prefix in the same second produce the same name, so the
            // later save replaces the earlier file.
            if ( file.exists() )
            {
                file.delete();
            }
            
            fileOutputStream = new FileOutputStream( file );
            
            // Quality 100 is the highest JPEG setting, trading file size for detail.
            bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fileOutputStream );
            
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch(Exception e)	// 文件写入失败会抛出异常
        {
            result = 1;
            
            new StringBuilder( "EX:" ).append( e.getMessage() );
            
            // a failed compress or flush leaves the file open
            if ( fileOutputStream != null )
            {
                try { fileOutputStream.close(); } catch(Exception closeError) { }
            }
        }
        
        return ( result );
    }

    /**
     * Returns null if decoding throws. BitmapFactory can also return null without throwing.
     */
    public static Bitmap loadSystemIcon(Context context)
    {
        Bitmap photo = null;
        
        try
        {
            photo = BitmapFactory.decodeResource( context.getResources(), R.mipmap.messages_icon_system );
        } catch (Exception e)
        {
        }
        
        return ( photo );
    }
    
    /**
     * Returns a copy scaled to fit within 300x300 with the aspect ratio kept, but only when both
     * sides exceed 300. If either side is 300 or less, or any step fails, it returns null rather
     * than the original. Example: 1200x900 gives scaleX 0.25 and scaleY 0.333; the smaller, 0.25,
     * is used, producing 300x225.
     */
    public static Bitmap scaleBitmap(Context context, Uri bitmapFile)
    {
        Bitmap bm = null;
        
        try
        {
            bm = BitmapFactory.decodeStream( context.getApplicationContext().getContentResolver().openInputStream( bitmapFile ) );
            
            new StringBuilder( "bitmap.width = " ).append( bm.getWidth() ).append( " bitmap.height = " ).append( bm.getHeight() ).append( " bitmap.size = " ).append( bm.getByteCount() );
            
            if ( bm.getWidth() > 300 && bm.getHeight() > 300 )
            {
                float scaleX = 1;
                float scaleY = 1;
                float scale = 1;
                int dstWidth = 0;
                int dstHeight = 0;
                
                // Inside this branch both checks always pass, so scale is always the smaller of
                // the two ratios.
                if ( bm.getWidth() > 300 )
                {
                    scaleX = 300 / (float) bm.getWidth();
                }
                
                if ( bm.getHeight() > 300 )
                {
                    scaleY = 300 / (float) bm.getHeight();
                }
                
                scale = scaleY > scaleX ? scaleX : scaleY;
    
                dstWidth = (int) ( bm.getWidth() * scale );
                dstHeight = (int) ( bm.getHeight() * scale );
                
                new StringBuilder( "dstWidth = " ).append( dstWidth ).append( " dstHeight = " ).append( dstHeight );
                
                bm = Bitmap.createScaledBitmap( bm, dstWidth, dstHeight, true );
                
                ByteArrayOutputStream bmStream = new ByteArrayOutputStream();
                
                bm.compress( Bitmap.CompressFormat.JPEG, 75, bmStream );
                
                new StringBuilder( "bm.width = " ).append( bm.getWidth() ).append( " bm.height = " ).append( bm.getHeight() ).append( " bm.size = " ).append( bm.getByteCount() );
            }
            else
            {
                bm = null;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            bm = null;
        }
        
        return ( bm );
    }
    
    /**
     * Decodes the Uri and shrinks the image only if it exceeds maxWidth or maxHeight. It then
     * compresses the image as JPEG at quality, which Bitmap.compress takes in the range 0–100, and
     * returns the Base64 text. Any exception makes it return an empty string. Example: 2000x1000
     * with limits 1000x1000 gives scaleX 0.5, while scaleY stays 1.0 because the height is not
     * over its limit. The result is 1000x500.
     */
    public static String encodeBase64(Context context, Uri bitmapFile, int maxWidth, int maxHeight, int quality)
    {
        String base64Str = "";
        
        try
        {
            Bitmap bm = BitmapFactory.decodeStream( context.getApplicationContext().getContentResolver().openInputStream( bitmapFile ) );
            
            new StringBuilder( "bitmap.width = " ).append( bm.getWidth() ).append( " bitmap.height = " ).append( bm.getHeight() ).append( " bitmap.size = " ).append( bm.getByteCount() );
            
            if ( bm.getWidth() > maxWidth || bm.getHeight() > maxHeight )
            {
                float scaleX = 1.0f;
                float scaleY = 1.0f;
                float scale = 1.0f;
                int dstWidth = 0;
                int dstHeight = 0;
                
                if ( bm.getWidth() > maxWidth )
                {
                    scaleX = 1.0f * maxWidth / (float) bm.getWidth();
                }
                
                if ( bm.getHeight() > maxHeight )
                {
                    scaleY = 1.0f * maxHeight / (float) bm.getHeight();
                }
                
                // When only one side is too large, the other ratio stays at 1.0. The smaller ratio
                // therefore always brings the oversized side down to its limit.
                scale = scaleY > scaleX ? scaleX : scaleY;
    
                dstWidth = (int) ( bm.getWidth() * scale );
                dstHeight = (int) ( bm.getHeight() * scale );
                
                new StringBuilder( "dstWidth = " ).append( dstWidth ).append( " dstHeight = " ).append( dstHeight );
                
                bm = Bitmap.createScaledBitmap( bm, dstWidth, dstHeight, true );
                
                new StringBuilder( "bm.width = " ).append( bm.getWidth() ).append( " bm.height = " ).append( bm.getHeight() ).append( " bm.size = " ).append( bm.getByteCount() );
            }
            
            ByteArrayOutputStream bmStream = new ByteArrayOutputStream();
            
            bm.compress( Bitmap.CompressFormat.JPEG, quality, bmStream );
            
            byte[] bmBytes = bmStream.toByteArray();
            
            // Base64.DEFAULT inserts a line break every 76 characters, so long results span
            // several lines.
            base64Str = Base64.encodeToString(bmBytes, Base64.DEFAULT );
            
            new StringBuilder( "bm(base64).size = " ).append( base64Str.getBytes().length );
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return ( base64Str );
    }
    
    // 从资源中加载图片
    public static void setImageFromResource(Context context, int imgResourceID, ImageView imgView)
    {
        // Resources.getDrawable throws Resources.NotFoundException for an id that is not a
        // drawable resource.
        imgView.setImageDrawable( context.getResources().getDrawable( imgResourceID ) );
    }
    
    // 从联系人数据库中加载图片
    public static Bitmap loadContactPhoto(Context context, Uri contactUri)
    {
        InputStream inputStream = null;
        Bitmap photo = null;
        
        if ( contactUri != null )
        {
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream( context.getContentResolver(), contactUri );
            
            try
            {
                photo = BitmapFactory.decodeStream( inputStream );
            }
            catch(Exception e)
            {
            }
        }
        
        return ( photo );
    }
}
