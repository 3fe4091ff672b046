/*
 * Orders EntityMapper rows by ascending item.type, so rows of one source type end up together.
 */
package com.weibo.e.letsgo.common.tools;

import com.weibo.e.letsgo.model.convert.EntityMapper;

import java.util.Comparator;

final class UserIdComparator implements Comparator
{
    final SearchPanel host;
    
    UserIdComparator(final SearchPanel host) {
        this.host = host;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        // Equal types give 0, so rows of one type keep their order.
        return (((EntityMapper)o).item.type > ((EntityMapper)o2).item.type) ? 1 : (((EntityMapper)o).item.type < ((EntityMapper)o2).item.type) ? -1 : 0;
    }
}
