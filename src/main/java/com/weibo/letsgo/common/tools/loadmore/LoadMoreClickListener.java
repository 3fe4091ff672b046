/*
 * Click handler that sends any click on its view straight to the container's performLoadMore, with
 * no check of the current load state.
 */
package com.weibo.letsgo.common.tools.loadmore;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
    final LoadMoreContainerBase container;

    LoadMoreClickListener(LoadMoreContainerBase loadMoreContainer) {
        container = loadMoreContainer;
    }

    @Override
    public final void onClick(View view) {
        container.performLoadMore();
    }
}
