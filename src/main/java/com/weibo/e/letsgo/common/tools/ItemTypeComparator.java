/*
 * Orders EntityMapper rows by ascending item.type, so rows of one source type end up together.
 */
package com.weibo.e.letsgo.common.tools;

import com.weibo.e.letsgo.model.convert.EntityMapper;

import java.util.Comparator;

final class ItemTypeComparator implements Comparator
{
    final SearchPanel host;
    
    ItemTypeComparator(final SearchPanel host) {
        this.host = host;
    }
    
    @Override
    public final int compare(final Object lhs, final Object rhs) {
        // Equal types give 0, so rows of one type keep their order.
        return (((EntityMapper)lhs).item.type > ((EntityMapper)rhs).item.type) ? 1 : (((EntityMapper)lhs).item.type < ((EntityMapper)rhs).item.type) ? -1 : 0;
    }
}
