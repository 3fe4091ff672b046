/*
 * Caches a config button row's area, icon, title, info text and separator views. ConfigListAdapter
 * creates it when inflating the row and keeps it as the row's tag for rebinding.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ConfigButtonHolder {
    public View separator;
    public LinearLayout area;
    public ImageView icon;
    public TextView text;
    public TextView infoText;
    final ConfigListAdapter adapter;

    ConfigButtonHolder(ConfigListAdapter adapter) {
        this.adapter = adapter;
    }
}
