// Stand-in for the Weibo QR scanner's DecodeResult (not served by any registry).
package com.sina.weibo.qrcode;

import java.io.Serializable;

/** A scanned code: its text and its format. */
public class DecodeResult implements Serializable {
    private final String text;
    private final int format;

    public DecodeResult(String text, int format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public int getFormat() {
        return format;
    }
}
