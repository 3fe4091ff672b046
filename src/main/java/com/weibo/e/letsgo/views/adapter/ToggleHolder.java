/*
 * Caches the label and toggle-button views of a toggle row, so ConfigListAdapter can rebind the
 * row without repeated lookups.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.TextView;

import com.zcw.togglebutton.ToggleButton;

final class ToggleHolder {
    public TextView label;
    public ToggleButton toggle;
    final ConfigListAdapter adapter;

    ToggleHolder(ConfigListAdapter adapter) {
        this.adapter = adapter;
    }
}
