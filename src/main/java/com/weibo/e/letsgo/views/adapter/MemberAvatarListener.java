/*
 * Callback bound to one member avatar in PartyMemberAdapter. A response sets the container's bitmap
 * as the CircularImageView's bitmap whether or not isNew is set, while errors change nothing.
 */
package com.weibo.e.letsgo.views.adapter;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class MemberAvatarListener implements ImageLoader.ImageListener {
    final PartyMemberAdapter adapter;
    final CircularImageView avatar;
    MemberAvatarListener(final PartyMemberAdapter adapter, final CircularImageView avatar) {
        this.adapter = adapter;
        this.avatar = avatar;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // do nothing
    }

    @Override
    public final void onResponse(final ImageLoader.ImageContainer response,
            final boolean isNew) {
        avatar.setImageBitmap(response.getBitmap());
    }
}
