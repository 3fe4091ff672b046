/*
 * Connects the search box to the event bus. Each non-empty text change posts a SearchUserEvent
 * with the text and the panel's current mSearchFlags, which SearchPanel handles. Clearing the text
 * instead empties the shared list, refreshes the adapter and hides the not-found message directly,
 * without posting anything.
 */
package com.weibo.e.letsgo.common.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.weibo.e.letsgo.fragments.friend.event.SearchUserEvent;

import de.greenrobot.event.EventBus;

final class SearchTextWatcher implements TextWatcher {
    final SearchPanel mPanel;

    SearchTextWatcher(SearchPanel panel) {
        this.mPanel = panel;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() > 0) {
            SearchUserEvent event = new SearchUserEvent();
            event.mKeyword = charSequence.toString();
            // The flags are read on every change, so a setSearchMode call takes effect with the
            // next keystroke.
            event.mSearch = this.mPanel.mSearchFlags;
            EventBus.getDefault().post(event);
        } else {
            this.mPanel.mFriendList.clear();
            this.mPanel.mAdapter.notifyDataSetChanged();
            this.mPanel.mNotFoundView.setVisibility(View.GONE);
        }
    }
}
