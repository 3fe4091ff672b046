/*
 * Bottom-menu action that reuses the main activity's click handling for logout by passing it a new
 * view carrying the logout button's id.
 */
package com.weibo.letsgo.activities;

import android.view.View;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;

final class LogoutClickListener implements BottomMenuAction {
    final MainActivity activity;
    LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.weibo.e.letsgo.common.tools.BottomMenuAction
    public final void onClicked() {
        View v = new View(this.activity);
        v.setId(R.id.btn_logout);
        this.activity.onClick(v);
    }
}
