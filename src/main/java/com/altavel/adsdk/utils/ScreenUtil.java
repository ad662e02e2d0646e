/*
 * Converts between screen measures: screen size, dp to pixels, and box sides from an aspect ratio,
 * truncating each result to whole pixels.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {
    /** Width to height ratios. */
    public static final float RATIO_TYPE_16_9 = 16f / 9f;
    public static final float RATIO_TYPE_9_16 = 9f / 16f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 is 27.5, which gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getHeightForWidth(int width, float ratio) {
        // Truncates: width 1080 with RATIO_TYPE_16_9 gives 607.5, so the result is 607.
        return (int) (width / ratio);
    }

    /** Width of a landscape box: the ratio is read as height to width (9:16 gives a 16:9 box). */
    public static int getWidthFromHeight(int height, float ratio) {
        // Example: height 1080 with RATIO_TYPE_9_16 gives 1920.
        return (int) (height / ratio);
    }

    /** Width of a portrait box: the ratio is read as width to height (9:16 gives a 9:16 box). */
    public static int getWidthFromHeight1(int height, float ratio) {
        return (int) (height * ratio);
    }

    public static boolean isLandScape(Context context) {
        // A square or undefined orientation gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
