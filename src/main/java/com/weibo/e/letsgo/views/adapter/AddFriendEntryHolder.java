/*
 * Caches the views of the shared add-friend entry row; the adapter binds only icon and text and
 * always hides infoText and count.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AddFriendEntryHolder {

    /**
     * Constructor
     */
    protected AddFriendEntryHolder(FriendAdditionAdapter adapter) {
        this.adapter = adapter;
    }

    final FriendAdditionAdapter adapter;

    public ImageView icon;
    public TextView text;
    public TextView infoText;
    public TextView count;
    public ImageView arrow;
}
