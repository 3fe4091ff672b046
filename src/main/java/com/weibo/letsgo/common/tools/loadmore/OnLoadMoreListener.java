/*
 * Callback invoked with a LoadMoreSignal when more items are to be loaded.
 */
package com.weibo.letsgo.common.tools.loadmore;

public interface OnLoadMoreListener {
    public void onLoadMore(LoadMoreSignal signal);
}
