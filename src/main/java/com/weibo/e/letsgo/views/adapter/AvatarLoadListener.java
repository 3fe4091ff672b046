/*
 * Callback bound to one member avatar in PartyMemberAdapter. A response sets the bundle's a field
 * as the CircularImageView's bitmap whether or not isNew is set, while errors change nothing.
 */
package com.weibo.e.letsgo.views.adapter;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.android.volley.aa;
import com.android.volley.toolbox.s;
import com.android.volley.toolbox.t;

final class AvatarLoadListener implements t {
    final PartyMemberAdapter adapter;
    final CircularImageView avatar;
    AvatarLoadListener(final PartyMemberAdapter adapter, final CircularImageView avatar) {
        this.adapter = adapter;
        this.avatar = avatar;
    }

    @Override
    public final void onErrorResponse(final aa error) {
        // do nothing
    }

    @Override
    public final void onResponse(final s bundle,
            final boolean isNew) {
        avatar.setImageBitmap(bundle.a);
    }
}
