/*
 * Orders EntityMapper rows by ascending item.id.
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
        // Equal ids give -1, so this comparison never returns 0.
        return (((EntityMapper)o).item.id > ((EntityMapper)o2).item.id) ? 1 : -1;
    }
}
