package com.weibo.e.letsgo.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.weibo.e.letsgo.common.tools.PrefsHelper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server on a free port of 127.0.0.1 and points the app's API_ROOT setting at it. */
public final class TestServer {
    private TestServer() {}

    public static StubServer start(Context context) throws Exception {
        StubServer server = new StubServer(0, "letsgo");
        server.start();
        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "API_ROOT", server.root());
        return server;
    }

    /** Runs the main looper until the condition holds (Volley answers there), for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
