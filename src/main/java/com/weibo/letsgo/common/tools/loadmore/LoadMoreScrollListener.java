/*
 * Scroll listener that passes every event on to the container's own onScrollListener, if one is
 * set, and asks the container to load more once scrolling stops near the end of the list.
 */
package com.weibo.letsgo.common.tools.loadmore;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final LoadMoreContainerBase container;
    private boolean isAtBottom;

    LoadMoreScrollListener(LoadMoreContainerBase loadMoreContainer) {
        container = loadMoreContainer;
        isAtBottom = false;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (container.onScrollListener != null) {
            container.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Counts as the bottom when the last visible position reaches the next-to-last item, so
        // first 10, visible 5, total 16 gives 15 >= 15, which is true.
        if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
            isAtBottom = true;
        } else {
            isAtBottom = false;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (container.onScrollListener != null) {
            container.onScrollListener.onScrollStateChanged(view, scrollState);
        }
        // A state of 0 is the idle state, so the request fires once when a fling or drag ends at
        // the bottom, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE && isAtBottom) {
            container.onReachBottom();
        }
    }
}
