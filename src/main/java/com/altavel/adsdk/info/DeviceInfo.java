/*
 * Fills three static fields used when building requests: the user agent, the screen dpi, and a
 * device JSON object holding OS, maker, model, user agent, pixel size, dpi, language and whether
 * wifi is connected. The user agent is worked out only on the first call. Later calls rebuild
 * everything else, so calling again picks up a new screen size or network state.
 */
package com.altavel.adsdk.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.altavel.adsdk.utils.NetworkUtil;
import com.calbetor.utils.LogUtil;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The device as the ad requests describe it ("device" object, user-agent header).
 */
public class DeviceInfo {
    public static JSONObject device;
    public static String USER_AGENT;
    public static int densityDpi;

    public static void initDeviceInfo(Context context) {
        try {
            if (USER_AGENT == null) {
                try {
                    // If WebSettings.getDefaultUserAgent throws, the JVM http.agent property is
                    // used instead, or "" when that property is unset.
                    USER_AGENT = WebSettings.getDefaultUserAgent(context);
                } catch (Throwable e) {
                    USER_AGENT = System.getProperty("http.agent", "");
                }
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
            JSONObject json = new JSONObject();
            json.put("os", "android");
            json.put("osv", Build.VERSION.RELEASE);
            json.put("make", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("ua", USER_AGENT);
            json.put("w", dm.widthPixels);
            json.put("h", dm.heightPixels);
            json.put("dpi", densityDpi);
            json.put("lang", Locale.getDefault().getLanguage());
            json.put("wifi", NetworkUtil.getInstance(context).isWifiConnected() ? 1 : 0);
            // device is replaced only once the whole object has been built; on an exception the
            // previous object stays.
            device = json;
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }
}
