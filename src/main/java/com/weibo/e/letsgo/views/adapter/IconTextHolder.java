/*
 * Holds the icon and text views of one recycled row, together with the CheckBoxAdapter that
 * created it.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class IconTextHolder {
    public ImageView icon;
    public TextView text;
    final CheckBoxAdapter adapter;

    IconTextHolder(CheckBoxAdapter adapter) {
        this.adapter = adapter;
    }
}
