package com.weibo.e.letsgo.event;

public final class BodyHolder {
    public String body;

    public BodyHolder() {
        this.body = "";
    }
}
