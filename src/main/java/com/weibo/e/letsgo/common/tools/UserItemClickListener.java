/*
 * When a row in the SearchPanel result list is tapped, closes the panel and posts an
 * OpenUserProfileEvent carrying that row's uid on the default EventBus.
 */
package com.weibo.e.letsgo.common.tools;

import android.view.View;
import android.widget.AdapterView;

import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;

import de.greenrobot.event.EventBus;

final class UserItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchPanel host;
    
    UserItemClickListener(final SearchPanel host) {
        this.host = host;
    }
    
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        if (host.mFriendList == null) {
            return;
        }
        // The position indexes the adapter; a row whose uid is "0" is ignored and the panel stays
        // open.
        final EntityMapper entityMapper = (EntityMapper)this.host.mAdapter.getItem(position);
        if (!entityMapper.item.uid.equals("0")) {
            this.host.hide();
            final OpenUserProfileEvent openUserProfileEvent = new OpenUserProfileEvent();
            // Concatenating with "" turns the uid into a String.
            openUserProfileEvent.mUid = "" + entityMapper.item.uid;
            EventBus.getDefault().post(openUserProfileEvent);
        }
    }
}
