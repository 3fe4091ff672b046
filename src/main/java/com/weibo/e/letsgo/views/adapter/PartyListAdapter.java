/*
 * Shows parties from a PartyListManager as cards, using one of two layouts fixed at construction.
 * The two-argument constructor uses the index layout, which also binds the owner name and a
 * circular avatar loaded through the shared image loader. The three-argument constructor uses the
 * created-party layout, which binds only poster, time, address, head count and topic. getView
 * inflates each card once, caches its views in a PartyCardHolder stored as the view tag, and
 * rebinds from data.getParty on every call.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.model.party.PartyListManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PartyListAdapter extends BaseAdapter {
    /**
     * Zero means no layout chosen yet; both constructors end with a real layout id.
     */
    private int layoutId = 0;
    private Context context;
    private PartyListManager data;

    /**
     * Constructor
     */
    public PartyListAdapter(Context context, PartyListManager data) {
        this.context = context;
        this.data = data;
        if (layoutId == 0) {
            layoutId = R.layout.fragment_party_index_item;
        }
    }

    /**
     * Constructor
     */
    public PartyListAdapter(Context context, PartyListManager data, byte unsed) {
        this.context = context;
        this.data = data;
        layoutId = R.layout.fragment_created_party_item;
        if (layoutId == 0) {
            layoutId = R.layout.fragment_party_index_item;
        }
    }

    @Override
    public final int getCount() {
        // data must be non-null; its parties list gives the row count.
        return data.parties.size();
    }

    @Override
    public final Object getItem(int pos) {
        return data.getParty(pos);
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int pos, View recycled, ViewGroup parent) {
        // A new holder is made on each call but replaced by the cached one when a view is
        // recycled.
        PartyCardHolder holder = new PartyCardHolder(this, (byte) 0);
        View view = recycled;
        if (view == null) {
            LayoutInflater inflator =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(layoutId, null);
            // Owner and avatar exist only in the index layout; they stay null otherwise, so the
            // binding below tests the same layout before using them.
            if (R.layout.fragment_party_index_item == layoutId) {
                holder.owner = (TextView) view.findViewById(R.id.id_list_party_card_owner);
            }
            if (R.layout.fragment_party_index_item == layoutId) {
                holder.avatar = (CircularImageView) view.findViewById(R.id.id_list_party_card_avatar);
            }
            holder.poster = (NetworkImageView) view.findViewById(R.id.id_list_party_card_poster);
            holder.time = (TextView) view.findViewById(R.id.id_list_party_card_time);
            holder.address = (TextView) view.findViewById(R.id.id_list_party_card_address);
            holder.headcount = (TextView) view.findViewById(R.id.id_list_party_card_headcount);
            holder.name = (TextView) view.findViewById(R.id.id_list_party_card_name);
            view.setTag(holder);
        } else {
            holder = (PartyCardHolder) view.getTag();
        }
        Party party = data.getParty(pos);
        if (R.layout.fragment_party_index_item == layoutId) {
            holder.owner.setText(party.creatorNickname);
            CircularImageView avatar = holder.avatar;
            // The listener sets the bitmap when it arrives; until then, or on error, the avatar
            // keeps whatever image it had.
            ImageLoaderHolder.getInstance(context).getImageLoader()
                    .get(party.creatorAvatar, new PartyCardAvatarListener(this, avatar));
        }
        holder.poster.setImageUrl(party.posterUrl,
                ImageLoaderHolder.getInstance(context).getImageLoader());
        // activityTime is in seconds and a Long, so the product is a long and, e.g.,
        // 1,500,000,000 × 1000 does not overflow int. The pattern gives month-day and a 12-hour
        // hour:minute.
        holder.time.setText(new SimpleDateFormat("M-d h:mm").format(new Date(party.activityTime * 1000)));
        holder.address.setText(party.location);
        holder.headcount.setText(String.valueOf(party.joinedCount));
        holder.name.setText(party.topic);
        return view;
    }
}
