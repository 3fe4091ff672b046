/*
 * An empty marker type passed along with each load-more request; it declares no members.
 */
package com.weibo.letsgo.common.tools.loadmore;

public interface LoadMoreSignal {
}
