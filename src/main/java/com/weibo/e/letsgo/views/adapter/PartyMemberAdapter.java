/*
 * Fills a member grid from a list of MemberItem, one fragment_party_member_item view per member.
 * Each view caches its circular avatar and nickname in a MemberViewHolder stored as the view's
 * tag. The nickname falls back to a fixed placeholder label when it is empty. avatar decides
 * the avatar source: a value starting with http is passed to the shared image loader with a
 * MemberAvatarListener, while any other non-empty value is parsed as a Uri and read through
 * ImageUtils.loadContactPhoto.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.party.MemberItem;

import java.util.ArrayList;

public final class PartyMemberAdapter extends BaseAdapter {

    private Context context;
    private ArrayList members;

    public PartyMemberAdapter(Context context, ArrayList data) {
        super();
        this.context = context;
        this.members = data;
    }

    @Override
    public final int getCount() {
        return members.size();
    }

    @Override
    public final Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are simply positions, so they do not stay attached to a member when the list
        // changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder = null;
        if (convertView == null) {
            holder = new MemberViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_party_member_item, null, false);  
            holder.avatar = (CircularImageView) convertView
            .findViewById(R.id.id_list_party_member_avatar);
            
            holder.nickname = (TextView) convertView.findViewById(R.id.id_list_party_member_nickname);
            
            // Storing the holder as the tag lets a recycled view skip both findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        } else {  
            holder = (MemberViewHolder) convertView.getTag(); 
        } 
        
        if (this.members != null) {
            MemberItem aMember = (MemberItem)(this.members.get(position));
            holder.nickname.setText(aMember.nickname.length() > 0 ? aMember.nickname
                    : "手机用户");

            CircularImageView contactPhotoView = holder.avatar;
            
            // An empty avatar leaves the avatar view untouched.
            if (aMember.avatar.length() > 0) {
                // remote avatars go through the image loader, others are local contact photo URIs
                if(aMember.avatar.toLowerCase().indexOf("http") == 0){
                    ImageLoaderHolder.getInstance(this.context)
                    .getImageLoader()
                    .get(aMember.avatar, new MemberAvatarListener(this, contactPhotoView));
                }
                else{
                    Bitmap contactPhoto = ImageUtils.loadContactPhoto(this.context,
                            Uri.parse(aMember.avatar));
                    // A null photo leaves the avatar view as it was.
                    if (contactPhoto != null) {
                        contactPhotoView.setImageBitmap(contactPhoto);
                    }
                }
            }
        }
        
        return convertView;
    }
}
