package com.weibo.e.letsgo.event;

public final class CountHolder {
    public int count;

    public CountHolder() {
        this.count = 0;
    }
}
