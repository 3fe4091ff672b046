/*
 * Compares EntityMapper rows only by whether the first argument's item.type is 5.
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
    public final int compare(final Object o, final Object o2) {
        // Returns -1 whenever the first type is 5, putting that row first; every other pair returns
        // 1, whatever the second type is.
        return (((EntityMapper)o).item.type == 5) ? -1 : 1;
    }
}
