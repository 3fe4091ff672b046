package com.weibo.e.letsgo.event;

public final class TitleHolder {
    public String title;

    public TitleHolder() {
        this.title = "";
    }
}
