package com.weibo.e.letsgo.event;

public final class TimeHolder {
    public long timestampMillis;

    public TimeHolder() {
        this.timestampMillis = 0L;
    }
}
