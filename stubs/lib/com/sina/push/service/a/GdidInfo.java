// Stand-in for the Sina push SDK's device-id record, under the name the app's code uses (not served by any registry).
package com.sina.push.service.a;

/** The device id (gdid), its push channel type and the app id. */
public class GdidInfo {
    public String gdid;
    public int channelType;
    public String appId;
}
