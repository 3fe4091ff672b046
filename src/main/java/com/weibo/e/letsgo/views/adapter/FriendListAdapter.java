/*
 * Lists ContactEntry entries as contacts (type 0) or labelled section dividers (type 1), using one
 * layout that holds both parts and switching which part is visible. A contact's avatar comes from
 * one of three sources: an http URL through the shared image loader with FriendAvatarListener, a
 * contacts-provider photo stream for other URIs, or a default frame drawable when no URI is set.
 * After binding, each row's separator is hidden for dividers, for the last row and for contacts
 * followed by a divider.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.convert.ContactEntry;

import java.io.InputStream;
import java.util.List;

public final class FriendListAdapter extends ArrayAdapter implements com.hb.views.PinnedSectionListView.PinnedSectionListAdapter {
    public FriendListAdapter(Context context, List<ContactEntry> items) {
        super(context, R.layout.comp_friend_item, items);
        this.context = context;
        this.layoutId = R.layout.comp_friend_item;
        this.items = items;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        if (viewType == 1) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        ContactEntry item = this.items.get(position);
        return item.type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both types share one layout, so any recycled view can be rebound; each branch resets the
        // visibility of both the divider and contact parts.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId,
                    null);
        }

        ContactEntry item = this.items.get(position);

        if (item.type == 0)// 正常联系人
        {
            View divider = convertView.findViewById(R.id.ll_users_divider);
            divider.setVisibility(View.GONE);
            LinearLayout userItem = (LinearLayout) convertView.findViewById(R.id.ll_user_item);
            userItem.setVisibility(View.VISIBLE);

            // The mobile section is hidden for every contact row.
            LinearLayout mobileArea = (LinearLayout) convertView.findViewById(R.id.ll_mobile);
            if (mobileArea != null) {
                mobileArea.setVisibility(View.GONE);
            }

            Uri sourceUri = item.avatarUri;
            ImageView imgview = (ImageView) convertView.findViewById(R.id.avatar_in_friend_list_item);
            // A recycled view drops the avatar request of the row it showed before (kept in its tag)
            // and that row's picture, so a late answer or a failure below shows no other contact.
            if (imgview.getTag() instanceof ImageLoader.ImageContainer) {
                ((ImageLoader.ImageContainer) imgview.getTag()).cancelRequest();
            }
            imgview.setImageDrawable(null);
            // Failures from the loader, resolver or decoder are caught below.
            try {
                Drawable drawable = null;
                if (sourceUri != null) {
                    // A URI whose lowercased text starts with http goes to the network loader; an
                    // https URI also matches, since its scheme begins with http.
                    if (sourceUri.toString().toLowerCase().indexOf("http") == 0) {
                        imgview.setTag(ImageLoaderHolder.getInstance(this.context).getImageLoader()
                                .get(sourceUri.toString(), new FriendAvatarListener(this, imgview)));
                    } else {
                        // Other URIs are read as contact photos through the content resolver and
                        // decoded on the calling thread; the stream is closed after.
                        try (InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), sourceUri)) {
                            imgview.setImageBitmap(
                                    BitmapFactory.decodeStream(photo));
                        }
                    }
                } else {
                    // With no URI, the default avatar frame is shown.
                    drawable = this.context.getResources().getDrawable(R.mipmap.useravatar_frame_general);
                    imgview.setImageDrawable(drawable);
                }
            } catch (Exception e) {
                e.getMessage();
            }

            TextView tvname = (TextView) userItem.findViewById(R.id.tv_contact_name);
            if (tvname != null) {
                tvname.setText(item.name);
            }
        }

        // A divider row shows the entry's nickname as its label and hides the contact part.
        if (item.type == 1)// 分隔条
        {

            View divider = convertView.findViewById(R.id.ll_users_divider);
            divider.setVisibility(View.VISIBLE);
            LinearLayout userItem = (LinearLayout) convertView.findViewById(R.id.ll_user_item);
            userItem.setVisibility(View.GONE);
            TextView tv = (TextView) divider.findViewById(R.id.tv_divider_label);
            if (tv != null) {
                tv.setText(item.nickname);
            }
        }

        if (convertView != null) {
            View view = null;
            if (this.items != null) {
                view = convertView.findViewById(R.id.v_invite_user_divider);
                if ((view != null)) {
                    ContactEntry entry = this.items.get(position);
                    if (entry != null) {
                        // e.g. at position 4 of 5 items, nextPosition is 5, which reaches the
                        // size, so the last row's separator is hidden.
                        int nextPosition = position + 1;
                        if (entry.type == 1) {// header:无分割线
                            view.setVisibility(View.INVISIBLE);
                        } else if (nextPosition >= this.items.size()) {// footer:无分割线
                            view.setVisibility(View.INVISIBLE);
                        } else if (entry.type == 0) {
                            // A contact's separator shows only when the next entry is also a
                            // contact, so the line never sits just above a divider.
                            ContactEntry nextEntry = this.items.get(nextPosition);
                            if (nextEntry.type == 1) {// 分割线之前：无分割线
                                view.setVisibility(View.INVISIBLE);
                            } else {
                                view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        }

        return convertView;
    }

    private Context context = null;
    private int layoutId = 0;
    /**
     * This is the list passed to the base adapter, indexed directly by position.
     */
    private List<ContactEntry> items = null;
}
