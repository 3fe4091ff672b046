/*
 * Shows a MemberList as exactly three sections in a fixed order: accepted, invited, declined. Each
 * section has a header with its member count and a NoScrollGridView backed by a new
 * PartyMemberAdapter over that section's list. The header format is chosen by position, so the
 * order of the constructor's adds is what ties each list to its header.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.letsgo.common.widget.NoScrollGridView;
import com.weibo.e.letsgo.model.party.MemberList;

import java.util.ArrayList;

public final class PartyMemberGroupAdapter extends BaseAdapter {

    private Context context;
    private ArrayList groups;

    public PartyMemberGroupAdapter(Context context, MemberList data) {
        super();
        this.context = context;
        this.groups = new ArrayList();
        // The add order matters: getView takes position 0, 1 and 2 to pick the header format for
        // these three lists in this order.
        groups.add(data.accepted);
        groups.add(data.invited);
        groups.add(data.declined);
    }

    @Override
    public final int getCount() {
        return groups.size();
    }

    @Override
    public final Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // There are always exactly three rows, and their ids are their positions.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder = new GroupViewHolder(this);
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.fragment_party_member_groupitem, null);
            holder.header = (TextView) convertView
                    .findViewById(R.id.id_list_party_member_group_header);
            holder.grid = (NoScrollGridView) convertView
                    .findViewById(R.id.id_list_party_member_group_content);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        
        if (this.groups != null) {
            ArrayList theGroup = (ArrayList) (this.groups.get(position));
            // Each section list must be non-null because its size fills the %d in the header; for
            // example, 4 accepted members put 4 into the position-0 header.
            int memberCount = theGroup.size();
            String headerToShow = new String();
            
            switch (position) {
            case 0:
                headerToShow = String.format("已报名%d人", memberCount);
                holder.header.setText(headerToShow);
                break;
            case 1:
                headerToShow = String.format("邀请中%d人", memberCount);
                holder.header.setText(headerToShow);
                break;
            case 2:
                headerToShow = String.format("已拒绝%d人", memberCount);
                holder.header.setText(headerToShow);
                break;
            }
            // A new PartyMemberAdapter is created on every bind, so a recycled grid always shows
            // the list at the current position.
            PartyMemberAdapter theAdapter = new PartyMemberAdapter(context,
                    theGroup);
            holder.grid.setAdapter(theAdapter);
        }

        return convertView;
    }
}
