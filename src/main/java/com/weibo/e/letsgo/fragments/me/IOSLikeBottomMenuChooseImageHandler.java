/*
 * Bottom-menu action that opens a content picker for any image type, marks the fragment's pending
 * request as 2 and starts it with request code 2, which the fragment handles as CHOOSE_IMAGE.
 */
package com.weibo.e.letsgo.fragments.me;

import android.content.Intent;

import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;

class IOSLikeBottomMenuChooseImageHandler implements BottomMenuAction {
	// one of the two hosts is set, by the constructor that was called
	MeProfileFragment fragment;
	ProfilePartyListFragment profileFragment;
	BottomMenu mMenu = null;
	public IOSLikeBottomMenuChooseImageHandler(MeProfileFragment fragment, BottomMenu menu) {
		super();
		this.fragment = fragment;
		this.mMenu = menu;
	}

    public IOSLikeBottomMenuChooseImageHandler(ProfilePartyListFragment fragment, BottomMenu mMenu) {
        this.profileFragment = fragment;
        this.mMenu = mMenu;
    }
	
	@Override
	public void onClicked() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (fragment != null) {
            fragment.mCurrentIntentType = 2;
            fragment.startActivityForResult(intent, 2);
        } else {
            profileFragment.mCurrentIntentType = 2;
            profileFragment.startActivityForResult(intent, 2);
        }
	}
	
	
}
