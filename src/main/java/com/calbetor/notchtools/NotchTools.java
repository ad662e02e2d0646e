/*
 * A lazily created shared instance. On Android 9 and up, notch sets the window's cutout mode to
 * short edges, then reads the top safe inset from the given view or, failing that, the window's
 * decor view. The callback always gets a NotchProperty, holding 0 on older versions or when no
 * insets or cutout are available.
 */
package com.calbetor.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.calbetor.notchtools.core.NotchProperty;
import com.calbetor.notchtools.core.OnNotchCallBack;

/**
 * Lays a full-screen activity out into the notch area (display cutout, Android 9+) and tells the
 * caller how high the notch is, so it can move its views below it.
 */
public class NotchTools {
    private static NotchTools fullScreenTools;

    /**
     * Synchronized so that two threads asking at the same time still share one instance.
     */
    public static synchronized NotchTools getFullScreenTools() {
        if (fullScreenTools == null) fullScreenTools = new NotchTools();
        return fullScreenTools;
    }

    public void notch(Activity activity, OnNotchCallBack callBack, View view) {
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            View root = view != null ? view : activity.getWindow().getDecorView();
            // getRootWindowInsets is null until the view is attached to a window; in that case the
            // height stays 0.
            WindowInsets insets = root.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) height = cutout.getSafeInsetTop();
        }
        if (callBack != null) callBack.onNotchPropertyCallback(new NotchProperty(height));
    }
}
