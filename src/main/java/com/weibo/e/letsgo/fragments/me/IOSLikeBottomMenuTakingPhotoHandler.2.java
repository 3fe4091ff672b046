/*
 * Handles the take-photo menu choice: creates an empty JPEG named avatar_ plus a yyyyMMddHHmmss
 * timestamp in the public DCIM/Camera folder, then starts the camera with that file as
 * EXTRA_OUTPUT. The file's URI and path are stored on the BaseActivity, where the fragment's
 * TAKE_PHOTO result handler reads them.
 */
package com.weibo.e.letsgo.fragments.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.weibo.letsgo.activities.BaseActivity;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class IOSLikeBottomMenuTakingPhotoHandler implements BottomMenuAction {
    ProfilePartyListFragment fragment;
    BottomMenu mMenu = null;

    public IOSLikeBottomMenuTakingPhotoHandler(ProfilePartyListFragment fragment, BottomMenu mMenu) {
        this.fragment = fragment;
        this.mMenu = mMenu;
    }

    @Override
    public void onClicked() {
        String fileName = "avatar_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        File outImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera"),
                fileName +
                        ".jpg");
        // A file with the same name is deleted and recreated empty; an IOException is only printed
        // and the launch goes on.
        try {
            if (outImage.exists()) {
                outImage.delete();
            }
            outImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        // The request type is recorded even when no camera app resolves, in which case nothing
        // starts; request code 1 matches TAKE_PHOTO.
        fragment.mCurrentIntentType = 1;
        BaseActivity activity = (BaseActivity)fragment.getActivity();
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.capturedImageUri = Uri.fromFile(outImage);
            activity.photoPath = activity.capturedImageUri.getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.capturedImageUri);
            fragment.startActivityForResult(intent, 1);
        }
    }
}
