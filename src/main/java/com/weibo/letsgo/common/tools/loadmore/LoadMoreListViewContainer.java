/*
 * Binds the load-more container base to a ListView that must be its first child, and adds or
 * removes the footer through the ListView's own footer methods.
 */
package com.weibo.letsgo.common.tools.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    private ListView listView;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void addFooter(View view) {
        listView.addFooterView(view);
    }

    @Override
    protected final AbsListView getListView() {
        // listView is set only here, so getListView has to run before addFooter or removeFooter
        // use the field.
        listView = (ListView) getChildAt(0);
        return listView;
    }

    @Override
    protected final void removeFooter(View view) {
        listView.removeFooterView(view);
    }
}
