/*
 * Caches the views of the shared add-friend entry row; the adapter binds only icon and text and
 * always hides infoText and count.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextHolder2 {

    /**
     * Constructor
     */
    protected IconTextHolder2(FriendListAdapter2 a) {
        adapter = a;
    }

    final FriendListAdapter2 adapter;

    public ImageView icon;
    public TextView text;
    public TextView infoText;
    public TextView count;
    public ImageView arrow;
}
