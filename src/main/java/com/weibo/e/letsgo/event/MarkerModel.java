package com.weibo.e.letsgo.event;

public final class MarkerModel {
    public MarkerModel() {
    }
}
