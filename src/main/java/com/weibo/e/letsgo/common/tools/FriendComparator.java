/*
 * Sort order used by addContactJoinHeaders: rows whose item type is 5 go after the others, and
 * rows on the same side compare equal, so they keep their order.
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
        return (((EntityMapper) lhs).item.type == 5 ? 1 : 0) - (((EntityMapper) rhs).item.type == 5 ? 1 : 0);
    }
}
