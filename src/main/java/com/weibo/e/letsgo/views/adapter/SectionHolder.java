/*
 * Keeps the label view of a divider row, filled from the entry's code.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.TextView;

public final class SectionHolder {

    /**
     * Constructor
     */
    protected SectionHolder(FriendListAdapter2 a) {
        adapter = a;
    }

    final FriendListAdapter2 adapter;

    public TextView label;
}
