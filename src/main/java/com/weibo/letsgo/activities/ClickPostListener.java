/*
 * Bottom-menu action that, when clicked, posts a new CacheClearTask onto the main activity's
 * handler instead of running it inline.
 */
package com.weibo.letsgo.activities;

import com.weibo.e.letsgo.common.tools.BottomMenuAction;

final class ClickPostListener implements BottomMenuAction {

    final MainActivity activity;

    ClickPostListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // com.weibo.e.letsgo.common.tools.BottomMenuAction
    public final void onClicked() {
        this.activity.handler.post(new CacheClearTask(this));
    }
}
