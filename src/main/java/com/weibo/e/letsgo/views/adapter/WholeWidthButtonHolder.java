/*
 * Caches the area and text views of a full-width button row; ConfigListAdapter stores it as the
 * row's tag.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class WholeWidthButtonHolder {
    public LinearLayout area;
    public TextView text;
    final ConfigListAdapter adapter;

    WholeWidthButtonHolder(ConfigListAdapter adapter) {
        this.adapter = adapter;
    }
}
