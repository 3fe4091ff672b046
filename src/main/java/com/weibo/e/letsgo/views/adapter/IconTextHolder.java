/*
 * Holds the icon and text views of one recycled row, together with the IconTextAdapter that
 * created it.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class IconTextHolder {
    public ImageView icon;
    public TextView text;
    final IconTextAdapter adapter;

    IconTextHolder(IconTextAdapter adapter) {
        this.adapter = adapter;
    }
}
