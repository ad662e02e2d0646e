/*
 * All the work happens in the constructor. After checking its arguments and SDK readiness, it
 * builds a SplashAdAgency and starts it with loadAndShow, keeping no reference to it. Errors reach
 * the listener's onAdError on the UI thread.
 */
package com.meizu.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.ads.AdSDK;
import com.meizu.comm.core.SplashAdAgency;
import com.meizu.comm.core.StringUtils;
import com.meizu.comm.core.ThreadUtils;

/**
 * 开屏广告：创建后自行加载，并在容器中展示、倒计时，结束或跳过时回调onAdClosed。
 */
public class SplashAd {

    public SplashAd(final Activity activity, final ViewGroup container, final View skipView, final String placementId, final SplashAdListener adListener) {
        Runnable runnable;
        // skipView is not checked, so it may be null here.
        if (activity == null || container == null || StringUtils.isEmpty(placementId) || adListener == null) {
            Log.e("mz_mob_tag", String.format("SplashAd constructor params error, activity=%s, placementId=%s, adListener=%s", activity, placementId, adListener));
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdError(200106, "SplashAd constructor params error.");
                    }
                }
            };
            ThreadUtils.runOnUiThread(runnable);
            return;
        }

        // Unlike the banner and reward ads, a non-numeric id goes to onAdError, not onNoAd, with
        // code 200106.
        if (!TextUtils.isDigitsOnly(placementId)) {
            Log.e("mz_mob_tag", "Ad placement id must be digits.");
            runnable = new Runnable() {
                @Override
                public void run() {
                    adListener.onAdError(200106, "Ad placement id must be digits.");
                }
            };
            ThreadUtils.runOnUiThread(runnable);
            return;
        }

        if (AdSDK.isSdkReady()) {
            // The agency is not stored, so the caller cannot cancel or destroy the splash through
            // this class.
            new SplashAdAgency(activity, container, skipView, placementId, adListener).loadAndShow();
        } else {
            Log.e("mz_mob_tag", "AdSDK(SDK) was not initialized or failed.");
            runnable = new Runnable() {
                @Override
                public void run() {
                    adListener.onAdError(2001, "AdSDK(SDK) was not initialized or failed.");
                }
            };
            ThreadUtils.runOnUiThread(runnable);
        }
    }
}
