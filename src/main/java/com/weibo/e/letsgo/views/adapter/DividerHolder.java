/*
 * Empty tag object marking a view as a ConfigListAdapter divider row.
 */
package com.weibo.e.letsgo.views.adapter;

final class DividerHolder {
    final ConfigListAdapter adapter;

    DividerHolder(ConfigListAdapter adapter) {
        this.adapter = adapter;
    }
}
