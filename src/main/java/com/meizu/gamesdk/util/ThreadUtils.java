/*
 * runInBackground starts a new, unpooled thread for each call. runOnMainThread runs the task
 * inline when already on the main thread, and otherwise queues it on the shared main-looper
 * handler.
 */
package com.meizu.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    /**
     * Created when the class loads, and bound to the main looper whichever thread loads it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.postDelayed(runnable, 0);
        }
    }
}
