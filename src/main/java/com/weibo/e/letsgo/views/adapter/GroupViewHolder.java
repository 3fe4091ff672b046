package com.weibo.e.letsgo.views.adapter;

import android.widget.TextView;

import com.weibo.letsgo.common.widget.NoScrollGridView;

final class GroupViewHolder {
    NoScrollGridView grid;
    TextView header;
    final PartyMemberGroupAdapter adapter;
    
    GroupViewHolder(final PartyMemberGroupAdapter adapter) {
        this.adapter = adapter;
    }
}
