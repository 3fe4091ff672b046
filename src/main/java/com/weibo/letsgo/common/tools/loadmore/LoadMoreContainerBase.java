/*
 * Base of the load-more containers. useDefaultFooter adds a LoadMoreDefaultFooterView under the
 * list and watches the list's scrolling and taps on the footer. Reaching the bottom while more
 * pages remain, or tapping the footer, asks the OnLoadMoreListener for the next page once;
 * loadMoreFinish ends that load and shows its state in the footer.
 */
package com.weibo.letsgo.common.tools.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreSignal {

    /**
     * Optional listener that LoadMoreScrollListener passes every scroll event on to.
     */
    AbsListView.OnScrollListener onScrollListener;
    private OnLoadMoreListener loadMoreHandler;
    private LoadMoreFooter footer;
    private boolean isLoading;
    private boolean hasMore = true;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void addFooter(View view);

    protected abstract AbsListView getListView();

    protected abstract void removeFooter(View view);

    public void useDefaultFooter() {
        LoadMoreDefaultFooterView footerView = new LoadMoreDefaultFooterView(getContext());
        footer = footerView;
        // getListView comes first: it is where the subclass finds its list.
        getListView().setOnScrollListener(new LoadMoreScrollListener(this));
        addFooter(footerView);
        footerView.setOnClickListener(new LoadMoreClickListener(this));
    }

    public void setLoadMoreHandler(OnLoadMoreListener handler) {
        loadMoreHandler = handler;
    }

    /**
     * Ends the current load. hasMore is passed on as the footer's second argument, which hides the
     * footer while pages remain and otherwise shows the empty or all-loaded text. The list screens
     * pass PartyListManager.hasMore(), which stays true until a short page ends the list.
     */
    public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
        isLoading = false;
        this.hasMore = hasMore;
        footer.showLoadState(isEmpty, hasMore);
    }

    void onReachBottom() {
        if (hasMore) {
            performLoadMore();
        }
    }

    void performLoadMore() {
        if (isLoading || loadMoreHandler == null) {
            return;
        }
        isLoading = true;
        footer.showLoading();
        loadMoreHandler.onLoadMore(this);
    }
}
