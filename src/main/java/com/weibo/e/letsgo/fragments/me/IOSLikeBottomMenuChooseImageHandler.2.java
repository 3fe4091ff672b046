/*
 * Handles the choose-image menu choice by opening an image picker through ACTION_GET_CONTENT; the
 * result returns to the fragment as request code 2, CHOOSE_IMAGE, which then crops it.
 */
package com.weibo.e.letsgo.fragments.me;

import android.content.Intent;

import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;

class IOSLikeBottomMenuChooseImageHandler implements BottomMenuAction {
    ProfilePartyListFragment fragment;
    BottomMenu mMenu = null;

    public IOSLikeBottomMenuChooseImageHandler(ProfilePartyListFragment fragment, BottomMenu mMenu) {
        this.fragment = fragment;
        this.mMenu = mMenu;
    }

    @Override
    public void onClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.mCurrentIntentType = 2;
        fragment.startActivityForResult(intent, 2);
    }
}
