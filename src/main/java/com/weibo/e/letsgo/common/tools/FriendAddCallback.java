/*
 * Reports the result of sending a friend request with a Snackbar and, on success, marks the
 * matching rows of the host SearchPanel with status 3 before redrawing the list.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;

import com.weibo.e.letsgo.fragments.friend.event.NewFriendAddEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.toast.Snackbar;

import java.util.List;

final class FriendAddCallback extends BaseResponseCallback
{
    final SearchPanel host;
    final NewFriendAddEvent event;
    
    FriendAddCallback(final SearchPanel host, final Context context, final NewFriendAddEvent event) {
        super(context);
        this.host = host;
        this.event = event;
    }
    
    @Override
    protected final void onCommonFail() {
        // Failure and success pass different type values, 3 and 2, to Snackbar.make.
        Snackbar.make(this.mContext, 3, "\u53d1\u9001\u5931\u8d25").show();
    }
    
    @Override
    public final void onSuccess(final String response) {
        Snackbar.make(this.mContext, 2, "\u53d1\u9001\u6210\u529f").show();
        // The success Snackbar is shown even when the panel list is null; only the row update is
        // skipped.
        if (this.host.mFriendList == null) {
            return;
        }
        for (final EntityMapper entityMapper : (List<EntityMapper>) this.host.mFriendList) {
            if (entityMapper.item.uid.equals(this.event.mUser.uid)) {
                entityMapper.status = 3;
            }
        }
        this.host.mAdapter.notifyDataSetChanged();
    }
}
