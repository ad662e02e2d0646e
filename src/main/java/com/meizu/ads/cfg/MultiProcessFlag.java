/*
 * Keeps a static multi-process support flag; only the first setMultiProcess call stores its value,
 * later calls just log a warning, and isMultiProcess returns false before any call.
 */
package com.meizu.ads.cfg;

import android.util.Log;

/**
 * 使用该类的目的是向sdk标记自己当前应用是否已支持多进程
 * 只有第一次设置生效
 */
public class MultiProcessFlag {

    private static boolean supportMultiProcess;
    private static boolean hasBeSet;

    public static boolean isMultiProcess() {
        return supportMultiProcess;
    }

    public static void setMultiProcess(boolean multiProcess) {
        if (!hasBeSet) {
            hasBeSet = true;
            supportMultiProcess = multiProcess;
        } else {
            Log.w("MeiZuAds", "MultiProcessFlag has already be set, reset will not take any effect.");
        }
    }

}
