/*
 * Checks the constructor arguments, then creates a BannerAdAgency if AdSDK is ready; the agency
 * does the real loading, showing and rotation. Every failure goes to the listener through
 * ThreadUtils.runOnUiThread, so the constructor returns normally and leaves the instance
 * uninitialized. loadAd and showAd delegate only while isInitialized is true. destroy releases the
 * agency and clears the flag, after which both calls report errors.
 */
package com.meizu.ads.banner;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.meizu.ads.AdSDK;
import com.meizu.ads.AdSlot;
import com.meizu.comm.core.BannerAdAgency;
import com.meizu.comm.core.StringUtils;
import com.meizu.comm.core.ThreadUtils;

/**
 * Banner广告：loadAd加载，onAdLoaded后showAd把广告放进容器，按广告位的间隔轮播。
 */
public class BannerAd {

    private boolean isInitialized;
    private BannerAdAgency mBannerAdAgency;
    private BannerAdListener mAdListener;

    public BannerAd(final Activity activity, final ViewGroup container, final AdSlot adSlot, final BannerAdListener adListener) {
        Runnable runnable;
        // A missing argument or a blank block id gives code 200106 through onAdError; the listener
        // itself may be the null argument, hence the check inside run.
        if (activity == null || container == null || adSlot == null || StringUtils.isEmpty(adSlot.getBlockId()) || adListener == null) {
            Log.e("mz_mob_tag", String.format("BannerAd constructor params error, activity=%s, adSlot=%s, adListener=%s", activity, adSlot, adListener));
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdError(200106, "BannerAd constructor params error.");
                    }
                }
            };
            ThreadUtils.runOnUiThread(runnable);
            return;
        }

        // A non-numeric block id is reported through onNoAd, not onAdError, with the same code.
        if (!TextUtils.isDigitsOnly(adSlot.getBlockId())) {
            Log.e("mz_mob_tag", "Ad placement id must be digits.");
            runnable = new Runnable() {
                @Override
                public void run() {
                    adListener.onNoAd(200106, "Ad placement id must be digits.");
                }
            };
            ThreadUtils.runOnUiThread(runnable);
            return;
        }

        // The listener is stored before the readiness check, so reportInitFailure can reach it
        // even when the SDK was not ready.
        mAdListener = adListener;
        if (AdSDK.isSdkReady()) {
            mBannerAdAgency = new BannerAdAgency(activity, container, adSlot, adListener);
            isInitialized = true;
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

    @MainThread
    public void loadAd() {
        if (isInitialized) {
            mBannerAdAgency.loadAd();
            return;
        }
        // A failed load uses 2001 and a failed show uses 6001, so callers can tell which call
        // found the ad uninitialized.
        reportInitFailure(2001);
    }

    @MainThread
    public void showAd() {
        if (isInitialized) {
            mBannerAdAgency.showAd();
            return;
        }
        reportInitFailure(6001);
    }

    @MainThread
    public void destroy() {
        if (mBannerAdAgency != null) {
            mBannerAdAgency.destroy();
            mBannerAdAgency = null;
        }
        // After destroy, loadAd and showAd go to reportInitFailure instead of a released agency.
        isInitialized = false;
    }

    private void reportInitFailure(final int code) {
        Log.w("mz_mob_tag", "BannerAd initialized failure, please check the previous log for details.");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the constructor rejected its arguments, mAdListener was never set and this
                // error reaches no one.
                if (mAdListener != null) {
                    mAdListener.onAdError(code, "BannerAd initialized failure, please check the previous log for details.");
                }
            }
        });
    }
}
