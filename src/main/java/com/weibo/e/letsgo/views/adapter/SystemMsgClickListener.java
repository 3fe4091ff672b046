/*
 * Click listener that keeps a reference to its SystemMsgAdapter; its onClick takes no action.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;

final class SystemMsgClickListener implements View.OnClickListener {
    final SystemMsgAdapter adapter;
    
    SystemMsgClickListener(final SystemMsgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        
    }
}
