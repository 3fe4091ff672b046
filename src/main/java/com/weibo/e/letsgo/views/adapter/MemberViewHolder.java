/*
 * Caches the avatar and nickname views of one member row, so PartyMemberAdapter can rebind a
 * recycled view.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;

final class MemberViewHolder {
    CircularImageView avatar;
    TextView nickname;
    final PartyMemberAdapter adapter;
    
    MemberViewHolder(final PartyMemberAdapter adapter) {
        this.adapter = adapter;
    }
}
