// Stand-in for the Sina push SDK's command result (not served by any registry).
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The outcome of a push command: its result code. */
public class ActionResult implements Parcelable {
    public int resultCode;

    public ActionResult(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(resultCode);
    }

    public static final Creator<ActionResult> CREATOR = new Creator<ActionResult>() {
        @Override
        public ActionResult createFromParcel(Parcel in) {
            return new ActionResult(in.readInt());
        }

        @Override
        public ActionResult[] newArray(int size) {
            return new ActionResult[size];
        }
    };
}
