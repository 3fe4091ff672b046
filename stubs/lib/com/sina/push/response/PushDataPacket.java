// Stand-in for the Sina push SDK's pushed packet (not served by any registry).
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

/** One message from the push server: a the JSON text, b the message id, c the app id. */
public class PushDataPacket implements Parcelable {
    public String a;
    public String b;
    public String c;

    public PushDataPacket(String json, String msgId, String appId) {
        a = json;
        b = msgId;
        c = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(a);
        out.writeString(b);
        out.writeString(c);
    }

    public static final Creator<PushDataPacket> CREATOR = new Creator<PushDataPacket>() {
        @Override
        public PushDataPacket createFromParcel(Parcel in) {
            return new PushDataPacket(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PushDataPacket[] newArray(int size) {
            return new PushDataPacket[size];
        }
    };
}
