/*
 * The three display states a load-more footer has to render: loading, a finished load state, and
 * click-to-load.
 */
package com.weibo.letsgo.common.tools.loadmore;

public interface LoadMoreFooter {
    public void showLoading();
    public void showLoadState(boolean isEmpty, boolean hasMore);
    public void showClickToLoad();
}
