package com.weibo.e.letsgo.event;

public final class StatusModel {
    public String message;
    public String name;
    public short status;

    public StatusModel() {
        this.message = "";
        this.status = -1;
    }
}
