// Stand-in for the Sina push SDK's client (not served by any registry).
package com.sina.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sina.push.log.PushLogger;
import com.sina.push.response.PushDataPacket;

import java.util.UUID;

/**
 * The device's push client: a device id (gdid) kept in the client's own preferences, the app's
 * registration, and delivery of messages to the app's receiver as broadcasts of ACTION_MESSAGE
 * with the int extra "action" 10001 and the packet in "KEY_MSG_MPS_PUSH_DATA".
 */
public class PushClient {
    /** The broadcast the app's receiver listens for. */
    public static final String ACTION_MESSAGE = "com.sina.push.action.MESSAGE";

    /** Set by the app once it has configured the client. */
    public static boolean isInit = false;

    private static PushClient instance;

    public final Context context;
    /** The push channel: 0 the app's own connection. */
    public int channelCode = 0;
    /** The app id given at registration. */
    public String appId = "";
    public boolean registered = false;

    private PushClient(Context context) {
        this.context = context;
    }

    /** The application's client (one per application). */
    public static synchronized PushClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    /** The channel an app id's messages come through: this client has the app's own one only. */
    public static int channelOf(String appId) {
        return 0;
    }

    /** The device id, made on first use and kept. */
    public String getGdid() {
        SharedPreferences prefs = context.getSharedPreferences("sina_push", 0);
        String gdid = prefs.getString("gdid", "");
        if (gdid.isEmpty()) {
            gdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("gdid", gdid).apply();
        }
        return gdid;
    }

    /**
     * 604: logging on ("true") or off; 500: registers the app (args[0] its id). Others (602, the
     * reconnect) have nothing to do here: there is no connection to keep.
     */
    public void sendCommand(Context ctx, int channel, int command, String... args) {
        PushLogger.debug("command " + command + " on channel " + channel);
        if (command == 604) {
            PushLogger.loggable = Boolean.parseBoolean(args[0]);
        } else if (command == 500) {
            appId = args[0];
            registered = true;
        }
    }

    /**
     * Stands for the push service handing the app a message that has reached the device: the
     * broadcast the SDK sends the app's receiver.
     */
    public void deliver(PushDataPacket packet) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra("action", 10001).putExtra("KEY_MSG_MPS_PUSH_DATA", packet));
    }
}
