/*
 * Starts a friend search when the search field's action fires. It hides the result list, reuses
 * the not-found view as a progress label and hides the keyboard. It then sends the field's text to
 * the friends search path with a FriendSearchCallback that later updates the same views.
 */
package com.weibo.e.letsgo.common.tools;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.api.FriendApi;

final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    final SearchPanel host;
    
    SearchEditorActionListener(final SearchPanel host) {
        this.host = host;
    }
    
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        // 3 is the IME "search" action; with an empty field there is nothing to search for
        if (actionId == EditorInfo.IME_ACTION_SEARCH && this.host.mSearchInput.getText().length() > 0) {
            // Visibility 4 (INVISIBLE) hides the list but keeps its layout space, and 0 (VISIBLE)
            // shows the label.
            this.host.mResultList.setVisibility(View.INVISIBLE);
            this.host.mContentView.setBackgroundResource(R.color.common_gray_f4);
            this.host.mNotFoundView.setVisibility(View.VISIBLE);
            this.host.mNotFoundView.setText("搜索中..");
            KeyboardUtils.hideKeyboard(this.host.mSearchInput);
            final String keyword = this.host.mSearchInput.getText().toString();
            // Only a non-empty keyword issues a request.
            if (!keyword.isEmpty()) {
                final FriendSearchCallback callback = new FriendSearchCallback(this.host, this.host.mActivity, keyword);
                final FriendApi friendApi = new FriendApi(this.host.mActivity);
                final ApiRequest request = new ApiRequest(friendApi.context);
                request.method = 0;
                request.tag = "/1/friends/search";
                // The FriendApi userId replaces the request's URL only when it is non-null and
                // non-empty.
                if (friendApi.userId != null && friendApi.userId.length() > 0) {
                    request.customUrl = friendApi.userId;
                }
                request.putParam("content", keyword);
                request.send(callback, friendApi.collector);
            }
            // True consumes the search action; every other action id, or an empty field, returns
            // false, so default handling still runs.
            return true;
        }
        return false;
    }
}
