package com.weibo.e.letsgo.event;

public final class FlagSet {
    public boolean enabled;
    public boolean loaded;
    public boolean visible;

    public FlagSet() {
        this.enabled = false;
        this.visible = true;
        this.loaded = true;
    }
}
