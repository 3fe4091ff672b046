/*
 * Specializes FriendAdditionAdapter for search results by highlighting the current keyword in names
 * and source lines. It registers itself on the default EventBus when built and takes the keyword
 * from each SearchUserEvent. Rows bound after an event use the new keyword; rows already on screen
 * keep their old text until they are bound again.
 */
package com.weibo.e.letsgo.views.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.weibo.e.letsgo.fragments.friend.event.SearchUserEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Pattern;

public final class SearchFriendAdapter extends FriendAdditionAdapter {
    /**
     * Constructor
     */
    public SearchFriendAdapter(Activity activity, List items) {
        // Source 0 is what the accept and add events report for taps in this list.
        super(activity, items, 0);
        // Registration is skipped when already registered, so building a second adapter is not
        // stopped by a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Wraps the first case-insensitive match of the keyword in a font tag and renders the result
     * as HTML. For example, keyword "li" on "Alice" gives the prefix plus "A<font …>li</font>ce".
     * Pattern.quote keeps regex characters in the keyword literal. With an empty keyword the
     * prefix is dropped and the text is set plain.
     */
    private void setHighlightedText(TextView tv, String prefix, String in) {
        if (keyword.isEmpty() == true) {
            tv.setText(in);
        } else {
            String out = in.replaceFirst("((?i)" + Pattern.quote(keyword) + ")", "<font color=\"#A4CC70\">$1</font>");
            String text = prefix + out;
            Spanned sp = Html.fromHtml(text);
            tv.setText(sp);
        }
    }

    @Override
    protected final void bindName(FriendAdditionHolder h, EntityMapper mapper) {
        setHighlightedText(h.name, "", mapper.item.nickname);
    }

    @Override
    protected final void bindSource(FriendAdditionHolder h, EntityMapper mapper) {
        // The public hidden switch overrides every other rule and hides the source line.
        if (hidden) {
            h.sourceLayout.setVisibility(View.GONE);
        } else if (mapper.item.type == 1) {
            // String.contains is case-sensitive and the first of mobile, nickname and tpNickname
            // containing the keyword wins. An empty keyword is contained in every string, so the
            // mobile branch is always taken. If none match, the visibility set earlier in getView
            // stays.
            if (mapper.item.mobile.contains(keyword)) {
                setHighlightedText(h.addSource, "手机号：", mapper.item.mobile);
                h.sourceLayout.setVisibility(View.VISIBLE);
            } else if (mapper.item.nickname.contains(keyword)) {
                if (mapper.status == 5) {
                    h.sourceLayout.setVisibility(View.GONE);
                } else {
                    h.sourceLayout.setVisibility(View.VISIBLE);
                }
                setHighlightedText(h.addSource, "通讯录好友：", mapper.item.nickname);
            } else if (mapper.item.tpNickname.contains(keyword)) {
                if (mapper.status == 5) {
                    h.sourceLayout.setVisibility(View.GONE);
                } else {
                    h.sourceLayout.setVisibility(View.VISIBLE);
                }
                setHighlightedText(h.addSource, "通讯录好友：", mapper.item.tpNickname);
            }
        } else if (mapper.item.type == 2) {
            // A matching tpNickname is shown with its prefix; otherwise mainText is shown without
            // changing visibility.
            if (mapper.item.tpNickname.contains(keyword) == true) {
                setHighlightedText(h.addSource, "微博好友：", mapper.item.tpNickname);
                h.sourceLayout.setVisibility(View.VISIBLE);
                h.addSource.setVisibility(View.VISIBLE);
            } else {
                setHighlightedText(h.addSource, "", mapper.mainText);
            }
        } else {
            setHighlightedText(h.addSource, "", mapper.mainText);
        }
    }

    /**
     * Only the fields change here; rows already on screen are not redrawn until the list binds
     * them again.
     */
    public final void onEvent(SearchUserEvent event) {
        keyword = event.mKeyword;
        searchFlags = event.mSearch;
    }

    /**
     * Starts empty, so before any search event names are set plain and the type-1 source line
     * shows the mobile number.
     */
    private String keyword = "";
    @SuppressWarnings("unused")
    private int searchFlags = 0;
    public boolean hidden = false;
}
