/*
 * Bottom-menu action that prepares an empty JPEG file under the public DCIM/Camera directory,
 * stores its uri and path on the host BaseActivity, and starts the camera with request code 1,
 * which the fragment handles as TAKE_PHOTO, asking it to write the photo to that file.
 */
package com.weibo.e.letsgo.fragments.me;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.weibo.letsgo.activities.BaseActivity;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class IOSLikeBottomMenuTakingPhotoHandler implements BottomMenuAction {
	// one of the two hosts is set, by the constructor that was called
	MeProfileFragment fragment;
	ProfilePartyListFragment profileFragment;
	BottomMenu mMenu = null;
	
	public IOSLikeBottomMenuTakingPhotoHandler(MeProfileFragment fragment, BottomMenu menu) {
		super();
		this.fragment = fragment;
		this.mMenu = menu;
	}

    public IOSLikeBottomMenuTakingPhotoHandler(ProfilePartyListFragment fragment, BottomMenu mMenu) {
        this.profileFragment = fragment;
        this.mMenu = mMenu;
    }
	
	
	
	@Override
	public void onClicked() {
		//define the file-name to save photo taken by Camera activity
        String fileName = "avatar_" 
        		+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        File photoFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+"/Camera"), 
                fileName+".jpg"); 
        try {
        	if (photoFile.exists())
        	{
        		photoFile.delete();
	        }
            photoFile.createNewFile();
        } catch(IOException e) {
            e.printStackTrace();
        }
        //create new Intent
        Intent itPhoto = new Intent();
        itPhoto.setAction("android.media.action.IMAGE_CAPTURE");
        // 指定开启系统相机的Action
        Fragment host = fragment;
        if (fragment != null) {
            fragment.mCurrentIntentType = 1;
        } else {
            host = profileFragment;
            profileFragment.mCurrentIntentType = 1;
        }
        
        BaseActivity activity = ((BaseActivity)(host.getActivity()));
        // The camera starts only when some activity handles the capture intent; otherwise nothing
        // is started, though mCurrentIntentType is already 1.
        if(itPhoto.resolveActivity(activity.getPackageManager())!=null) {
        	activity.capturedImageUri = Uri.fromFile(photoFile);
        	activity.photoPath = activity.capturedImageUri.getPath();
        	itPhoto.putExtra("output", activity.capturedImageUri);
        	host.startActivityForResult(itPhoto, 1); 
        }
	}

}
