/*
 * Sort order used by addFriendJoinHeaders. compare looks only at lhs and returns 1 when its item
 * type is 5 and -1 otherwise; it never returns 0.
 */
package com.weibo.e.letsgo.common.tools;

import com.weibo.e.letsgo.model.convert.EntityMapper;

import java.util.Comparator;

final class FriendComparator implements Comparator {
    final SearchPanel mPanel;

    FriendComparator(SearchPanel panel) {
        this.mPanel = panel;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return ((EntityMapper) lhs).item.type == 5 ? 1 : -1;
    }
}
