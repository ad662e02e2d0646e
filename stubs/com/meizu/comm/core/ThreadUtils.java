package com.meizu.comm.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the stand-in for the Meizu ad service core: posts listener calls to the UI thread.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
