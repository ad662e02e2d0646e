/*
 * Static logging under one tag. Debug output depends on the mutable DEBUG flag, while errors are
 * always written. String.valueOf turns a null message into the text "null" instead of failing.
 */
package com.calbetor.utils;

import android.util.Log;

/**
 * The SDK's log. Debug lines are written only while DEBUG is on (the ad server's islog switches it).
 */
public class LogUtil {
    private static final String TAG = "JMobSDK";
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
