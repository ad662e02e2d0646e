package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's common SDK set-up: the called members only, plain.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static String channel;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        channel = channelName;
        Log.i("UMConfigure", "init channel=" + channelName);
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
