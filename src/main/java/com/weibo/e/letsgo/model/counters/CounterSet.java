/*
 * Mutable holder of five public int counters, each starting at zero.
 */
package com.weibo.e.letsgo.model.counters;

/**
 * Lightweight counter set class.
 */
public final class CounterSet {
    public int failed;
    public int pending;
    public int skipped;
    public int succeeded;
    public int total;

    public CounterSet() {
    }
}
