/*
 * Tells whether a package is installed by asking PackageManager for its info. An empty name or a
 * NameNotFoundException gives false; other exceptions are not caught.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isPkgInstalled(Context context, String pkg) {
        if (Utils.stringIsEmpty(pkg)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
