/*
 * Keeps the hint view of the search-area row, set from the entry's extra text.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.TextView;

public final class SearchAreaHolder {

    /**
     * Constructor
     */
    protected SearchAreaHolder(FriendAdditionAdapter adapter) {
        this.adapter = adapter;
    }

    final FriendAdditionAdapter adapter;

    public TextView hint;
}
