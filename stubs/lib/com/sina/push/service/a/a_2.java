// Stand-in for the Sina push SDK's device-id record, under the name the app's code uses (not served by any registry).
package com.sina.push.service.a;

/** a the gdid, b the channel type, c the app id. */
public class a_2 {
    public String a;
    public int b;
    public String c;
}
