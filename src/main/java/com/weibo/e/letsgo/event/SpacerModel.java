package com.weibo.e.letsgo.event;

public final class SpacerModel {
    public SpacerModel() {
    }
}
