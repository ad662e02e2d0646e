/*
 * Fills two static fields when initAppInfo runs: packageName, and a JSON object with pkg, name,
 * ver and vc. Both stay null until that call. On any exception app keeps its previous value, even
 * though packageName may already have been set.
 */
package com.altavel.adsdk.info;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calbetor.utils.LogUtil;

import org.json.JSONObject;

/**
 * The host app as the ad requests describe it ("app" object, U-Pkg header).
 */
public class AppInfo {
    public static String packageName;
    public static JSONObject app;

    public static void initAppInfo(Context context) {
        try {
            packageName = context.getPackageName();
            JSONObject json = new JSONObject();
            json.put("pkg", packageName);
            json.put("name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            json.put("ver", info.versionName);
            json.put("vc", info.versionCode);
            // app is assigned only after every field has been put, so readers never see a
            // half-filled object.
            app = json;
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }
}
