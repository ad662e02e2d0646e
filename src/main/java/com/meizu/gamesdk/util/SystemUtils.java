/*
 * Reads platform and vendor build details through reflection on hidden Android classes. Each
 * lookup falls back to a default when the class or method is absent. isFlymeRom caches its answer
 * after the first call, while the other methods query every time.
 */
package com.meizu.gamesdk.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.gamesdk.update.UpdateChecker;

import java.lang.reflect.InvocationTargetException;

public class SystemUtils {
    private static final String TAG = "e";
    private static Boolean flymeRom = null;

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Only the key is passed to SystemProperties.get; defaultValue comes back only when
            // the reflective call throws.
            return (String) UpdateChecker.invokeStaticMethod("android.os.SystemProperties", "get", new Object[]{key});
        } catch (Exception e) {
            Log.w(TAG, e);
            return defaultValue;
        }
    }

    public static boolean isFlymeRom() {
        if (flymeRom == null) {
            boolean flyme = false;
            try {
                flyme = ((Boolean) UpdateChecker.invokeStaticMethod("android.os.BuildExt", "isFlymeRom", null)).booleanValue();
            } catch (Exception e) {
            }
            // Any failure, including a missing BuildExt class, caches false.
            flymeRom = new Boolean(flyme);
        }
        return flymeRom.booleanValue();
    }

    public static final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static final String getDisplayVersion() {
        String maskId = null;
        try {
            maskId = getSystemProperty("ro.build.mask.id", "");
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        // An empty or null mask id falls back to Build.DISPLAY.
        if (TextUtils.isEmpty(maskId)) {
            return Build.DISPLAY;
        }
        return maskId;
    }

    public static boolean isInternationalBuild() {
        try {
            // Each of the four reflection failures is logged and answers false; an exception
            // thrown inside the method itself arrives as InvocationTargetException.
            return ((Boolean) Class.forName("android.os.BuildExt").getMethod("isProductInternational", new Class[0]).invoke(null, new Object[0])).booleanValue();
        } catch (ClassNotFoundException e) {
            Log.w(TAG, e);
            return false;
        } catch (NoSuchMethodException e2) {
            Log.w(TAG, e2);
            return false;
        } catch (InvocationTargetException e3) {
            Log.w(TAG, e3);
            return false;
        } catch (IllegalAccessException e4) {
            Log.w(TAG, e4);
            return false;
        }
    }
}
