/*
 * Writes debug lines to the platform log under one fixed tag, with no on/off switch.
 */
package com.bramelio.wechatpay.plugin.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "WechatPayPlugin";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
