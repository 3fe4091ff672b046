/*
 * Keeps the label view of a divider row, filled from the entry's code.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.TextView;

public final class SectionHolder {

    /**
     * Constructor
     */
    protected SectionHolder(FriendAdditionAdapter adapter) {
        this.adapter = adapter;
    }

    final FriendAdditionAdapter adapter;

    public TextView label;
}
