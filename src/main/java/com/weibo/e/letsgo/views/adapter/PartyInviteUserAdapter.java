/*
 * The invite picker's list over InviteRow rows: people (type 0) with avatar, name and the
 * cbChooseUser check box, and letter headers (type 1), which the pinned list keeps at its top. The
 * check box shows the row's selected flag and is greyed for people already in the party. The row
 * itself takes the taps, through the list's item click listener.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.party.InviteRow;

import java.util.List;

/**
 * Every element of items must be an InviteRow, because getItemViewType and getView cast without
 * checking. Any other element throws a ClassCastException when its row is drawn.
 */
public final class PartyInviteUserAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private final Context context;
    private final List items;

    public PartyInviteUserAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order and do not stay with a row
        // when rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Rows may only use types 0 and 1. ListView recycles views by type and expects each type
        // to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((InviteRow) items.get(position)).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows (type 1) stay pinned; person rows scroll normally.
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteRow info = (InviteRow) items.get(position);
        if (info.type == 1) {
            // Reusing convertView is valid here because ListView only passes back a view of the
            // same type as this row.
            View header = convertView != null ? convertView : View.inflate(context, R.layout.comp_common_section_divider, null);
            ((TextView) header.findViewById(R.id.tv_section_label)).setText(info.title);
            return header;
        }
        View view = convertView != null ? convertView : View.inflate(context, R.layout.comp_invite_user_item, null);
        ((TextView) view.findViewById(R.id.tv_invite_user_name)).setText(info.nickname.length() > 0 ? info.nickname : info.tpNickname);
        CheckBox box = (CheckBox) view.findViewById(R.id.cbChooseUser);
        box.setChecked(info.selected);
        box.setEnabled(!info.isPartyMember);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_invite_user_avatar);
        // The placeholder frame is set before any load starts, so a recycled row does not keep the
        // previous person's photo.
        avatar.setImageResource(R.mipmap.useravatar_frame_general);
        String uri = info.avatar == null ? "" : info.avatar.toString();
        if (uri.toLowerCase().startsWith("http")) {
            ImageLoaderHolder.getInstance(context).getImageLoader().get(uri, new ImageLoadListener(this, avatar));
        } else {
            Bitmap photo = ImageUtils.loadContactPhoto(context, info.avatar);
            // When no contact photo is found, the placeholder frame stays.
            if (photo != null) {
                avatar.setImageBitmap(photo);
            }
        }
        return view;
    }
}
