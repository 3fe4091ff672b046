/*
 * Compares EntityMapper rows only by whether their item.type is 5.
 */
package com.weibo.e.letsgo.common.tools;

import com.weibo.e.letsgo.model.convert.EntityMapper;

import java.util.Comparator;

final class SpecialFirstComparator implements Comparator {
    final SearchPanel host;
    
    SpecialFirstComparator(final SearchPanel host) {
        this.host = host;
    }
    
    @Override
    public final int compare(final Object lhs, final Object rhs) {
        // A row of type 5 goes before one of another type; two rows on the same side are equal.
        return ((((EntityMapper)rhs).item.type == 5) ? 1 : 0) - ((((EntityMapper)lhs).item.type == 5) ? 1 : 0);
    }
}
