/*
 * Reads data.friend from the JSON reply of a friends search. It then either shows a not-found
 * message quoting the keyword, or closes the SearchPanel and posts an OpenUserProfileEvent for the
 * found uid on the default EventBus.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.network.BaseResponseCallback;

import org.json.JSONObject;

final class FriendSearchCallback extends BaseResponseCallback
{
    final SearchPanel host;
    final String keyword;
    
    FriendSearchCallback(final SearchPanel host, final Context context, final String keyword) {
        super(context);
        this.host = host;
        this.keyword = keyword;
    }
    
    @Override
    public final void onSuccess(final String response) {
        try {
            // A body without a "data" object makes optJSONObject return null, and the chained call
            // throws, which leads to onException instead of the not-found message.
            final JSONObject friend = new JSONObject(response).optJSONObject("data").optJSONObject("friend");
            if (friend == null) {
                this.host.mContentView.setBackgroundResource(R.color.common_gray_f4);
                this.host.mNotFoundView.setVisibility(View.VISIBLE);
                // The keyword is HTML-encoded before it goes inside the font tag, so input such as
                // "<b>" shows as literal text.
                this.host.mNotFoundView.setText(Html.fromHtml("没有找到\"<font color=\"#A4CC70\">" + TextUtils.htmlEncode(this.keyword) + "</font>\""));
            }
            else {
                final String uid = friend.optString("uid");
                if (!uid.equals("0")) {
                    this.host.hide();
                    final OpenUserProfileEvent openUserProfileEvent = new OpenUserProfileEvent();
                    openUserProfileEvent.mUid = uid;
                    // mOpenFrom is set to 4 here; the list-click path leaves it unset.
                    openUserProfileEvent.mOpenFrom = 4;
                    de.greenrobot.event.EventBus.getDefault().post(openUserProfileEvent);
                }
            }
        }
        catch (Exception ex) {
            onException(ex);
        }
    }
}
