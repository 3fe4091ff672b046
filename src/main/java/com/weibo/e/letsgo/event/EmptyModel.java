package com.weibo.e.letsgo.event;

public final class EmptyModel {
    public EmptyModel() {
    }
}
