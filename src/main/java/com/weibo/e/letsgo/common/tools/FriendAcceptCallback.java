/*
 * On a successful server reply for an accepted friend request, marks every row in the host
 * SearchPanel whose uid equals the event user's uid with status 2 and then redraws the list.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;

import com.weibo.e.letsgo.fragments.friend.event.NewFriendAcceptEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;
import com.weibo.e.letsgo.network.BaseResponseCallback;

import java.util.List;

final class FriendAcceptCallback extends BaseResponseCallback
{
    final SearchPanel host;
    final NewFriendAcceptEvent event;
    
    FriendAcceptCallback(final SearchPanel host, final Context context, final NewFriendAcceptEvent event) {
        super(context);
        this.host = host;
        this.event = event;
    }
    
    @Override
    public final void onSuccess(final String response) {
        // The reply body is not read, and a null list means there is nothing to update.
        if (this.host.mFriendList == null) {
            return;
        }
        for (final EntityMapper entityMapper : (List<EntityMapper>) this.host.mFriendList) {
            if (entityMapper.item.uid.equals(this.event.mUser.uid)) {
                entityMapper.status = 2;
            }
        }
        this.host.mAdapter.notifyDataSetChanged();
    }
}
