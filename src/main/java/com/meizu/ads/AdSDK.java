/*
 * Checks the context and app key, passes the key to AdService, then sets the static flag that
 * BannerAd, RewardVideoAd and SplashAd check before they create their agencies. Both outcomes
 * reach the callback through ThreadUtils.runOnUiThread.
 */
package com.meizu.ads;

import android.content.Context;
import android.util.Log;

import com.meizu.comm.core.AdService;
import com.meizu.comm.core.StringUtils;
import com.meizu.comm.core.ThreadUtils;

/**
 * 魅族广告SDK入口：初始化后各广告类才可使用。
 */
public class AdSDK {

    /**
     * The field is volatile, so a write from init is visible to ad classes that read it on other
     * threads.
     */
    private static volatile boolean sdkReady;

    public interface InitCallback {

        void onSuccess();

        void onError(int code, String message);
    }

    /**
     * 初始化，结果在UI线程回调。
     */
    public static void init(final Context context, final String appKey, final InitCallback callback) {
        if (context == null || StringUtils.isEmpty(appKey)) {
            Log.e("mz_mob_tag", "AdSDK init params error.");
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(200106, "AdSDK init params error.");
                    }
                }
            });
            return;
        }
        AdService.init(appKey);
        // The flag is set only after AdService.init returns; if that call throws, the flag stays
        // false.
        sdkReady = true;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }
}
