// Stand-in for the Sina push SDK's pushed packet (not served by any registry).
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

/** One message from the push server: the JSON text, the message id and the app id. */
public class PushDataPacket implements Parcelable {
    public String json;
    public String msgId;
    public String appId;

    public PushDataPacket(String json, String msgId, String appId) {
        this.json = json;
        this.msgId = msgId;
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(json);
        out.writeString(msgId);
        out.writeString(appId);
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
