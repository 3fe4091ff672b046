/*
 * Caches the views of one friend-addition row so getView binds them without repeated lookups;
 * FriendAdditionAdapter fills the fields when it inflates the row.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FriendAdditionHolder {

    /**
     * Constructor
     */
    protected FriendAdditionHolder(FriendAdditionAdapter adapter) {
        this.adapter = adapter;
    }

    final FriendAdditionAdapter adapter;

    public ImageView avatar;
    public TextView name;
    public TextView addSource;
    public LinearLayout sourceLayout;
    public Button actionButton;
    public TextView status;
}
