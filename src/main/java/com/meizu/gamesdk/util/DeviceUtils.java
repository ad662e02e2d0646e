/*
 * Collects device identity values. getDeviceIdOrRandom first tries a vendor telephony class by
 * reflection, then TelephonyManager, and falls back to a random 15-digit number ending in a Luhn
 * check digit. getSerialNo and the system_independent manifest flag behind getChannel are read
 * once and cached in static fields. getChannel returns "All" when that flag is true, and the
 * device model otherwise.
 */
package com.meizu.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.gamesdk.update.UpdateChecker;

import java.lang.reflect.Method;
import java.util.Random;

public final class DeviceUtils {
    private static String serialNo;
    private static Boolean systemIndependent;

    /**
     * Starts from an empty string, but TelephonyManager may still return null. Without phone-state
     * permission its call throws, and the outer catch logs this and returns whatever imei holds.
     */
    private static String readImei(Context c) {
        String imei = "";
        try {
            if (TextUtils.isEmpty("")) {
                try {
                    Class<?>[] argsTypeList = new Class[]{Context.class, Integer.TYPE};
                    Object[] argsValueList = new Object[]{c, Integer.valueOf(0)};
                    Class cls = Class.forName("com.meizu.telephony.MzTelephonymanager");
                    Method methodByArgsTypes = cls.getDeclaredMethod("getDeviceId", argsTypeList);
                    methodByArgsTypes.setAccessible(true);
                    // The receiver argument is ignored when Method.invoke calls a static method.
                    imei = (String) methodByArgsTypes.invoke(cls, argsValueList);
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(imei)) {
                    TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                    // getImei exists from API 26 onward; older releases offer only getDeviceId.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                }
            }
        } catch (Exception e2) {
            Log.w("PhoneUtils", e2.getMessage());
        }
        return imei;
    }

    public static String getDeviceIdOrRandom(Context context) {
        String imei = readImei(context);
        if (TextUtils.isEmpty(imei)) {
            // Random 14-digit number followed by a Luhn check digit
            int one = new Random().nextInt(9000000) + 1000000;
            int two = new Random().nextInt(9000000) + 1000000;
            String digits = "" + one + two;
            int position = 0;
            int sum = 0;
            for (char ch : digits.toCharArray()) {
                int digit = Integer.parseInt("" + ch);
                // Even positions (0, 2, ...) are added as they are. Odd positions are doubled and
                // their two digits summed: 7 doubles to 14, which adds 1 + 4 = 5.
                if (position % 2 == 0) {
                    sum += digit;
                } else {
                    int doubled = digit << 1;
                    sum = (sum + (doubled / 10)) + (doubled % 10);
                }
                position++;
            }
            // The check digit brings the total to a multiple of ten: a sum of 67 gives 7, so 3 is
            // appended; a sum of 70 gives 0, so 0 is appended.
            int checkSum = sum % 10;
            if (checkSum != 0) {
                checkSum = 10 - checkSum;
            }
            return digits + checkSum;
        }
        return imei;
    }

    public static final String getSerialNo() {
        // Cached after the first call; a null result is looked up again on the next call.
        if (serialNo == null) {
            serialNo = SystemUtils.getSystemProperty("ro.serialno", null);
        }
        return serialNo;
    }

    private static boolean isSystemIndependent(Context context) {
        if (systemIndependent == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    systemIndependent = Boolean.valueOf(appInfo.metaData.getBoolean("system_independent", false));
                    Log.d("MzUpdateComponent", "sSystemIndependent : " + systemIndependent);
                }
            } catch (Exception e) {
                Log.w("isSystemIndependent", e);
            }
            // A missing metadata bundle or a failed lookup caches false, so the package manager is
            // queried only once.
            if (systemIndependent == null) {
                systemIndependent = Boolean.valueOf(false);
            }
        }
        return systemIndependent.booleanValue();
    }

    public static final String getChannel(Context context) {
        if (isSystemIndependent(context)) {
            return "All";
        }
        return getModel();
    }

    private static String getModel() {
        String model = null;
        // The BuildExt model field is read only when isFlymeRom is true; otherwise, or if that
        // field is empty, Build.MODEL is used.
        if (SystemUtils.isFlymeRom()) {
            try {
                model = (String) UpdateChecker.getStaticFieldValue("android.os.BuildExt", "MZ_MODEL");
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(model)) {
            return Build.MODEL;
        }
        return model;
    }
}
