package com.weibo.e.letsgo.event;

import java.util.List;

public final class ItemListModel {
    public short code;
    public String label;
    public List items;

    public ItemListModel() {
        this.label = "";
        this.code = -1;
    }
}
