package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics: the called members only; page events are logged and counted.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static int resumes;
    public static int pauses;

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
        resumes++;
        Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        pauses++;
        Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }
}
