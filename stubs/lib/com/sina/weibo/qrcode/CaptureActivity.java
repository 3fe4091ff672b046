// Stand-in for the Weibo QR scanner's CaptureActivity (not served by any registry).
package com.sina.weibo.qrcode;

import android.app.Activity;
import android.os.Bundle;

/**
 * The scanner screen. This host has no camera, so it closes at once without a result; a device's
 * scan comes back as RESULT_OK with a DecodeResult in the extra "result".
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
