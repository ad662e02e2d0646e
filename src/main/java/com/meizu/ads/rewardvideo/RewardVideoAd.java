/*
 * Checks its arguments, keeps the activity only through a WeakReference, and, when AdSDK is ready,
 * creates a RewardVideoAdAgency that receives the placement id on every call. loadAd, isReady and
 * showAd all need isInitialized and a non-null agency, and showAd also needs the activity to be
 * alive. Failures go to onAdError on the UI thread, with 2001 for loading and 6001 for showing;
 * isReady only logs and returns false.
 */
package com.meizu.ads.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.ads.AdSDK;
import com.meizu.comm.core.RewardVideoAdAgency;
import com.meizu.comm.core.StringUtils;
import com.meizu.comm.core.ThreadUtils;

import java.lang.ref.WeakReference;

/**
 * 激励视频广告。loadAd与isReady也可在非UI线程调用。
 */
public class RewardVideoAd {

    /**
     * The field is volatile, so a value written in the constructor is seen by isReady or loadAd
     * when they run on a worker thread.
     */
    private volatile boolean isInitialized;
    /**
     * The weak reference lets the activity be collected while this ad object lives on, so showAd
     * must handle a null from get.
     */
    private WeakReference<Activity> activityRef;
    private RewardVideoAdAgency mRewardVideoAdAgency;
    private String placementId;
    private RewardVideoAdListener mAdListener;

    public RewardVideoAd(final Activity activity, final String placementId, final RewardVideoAdListener adListener) {
        Runnable runnable;
        if (activity == null || StringUtils.isEmpty(placementId) || adListener == null) {
            Log.e("mz_mob_tag", String.format("RewardVideoAd constructor params error, activity=%s, placementId=%s, adListener=%s", activity, placementId, adListener));
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdError(200106, "RewardVideoAd constructor params error.");
                    }
                }
            };
            ThreadUtils.runOnUiThread(runnable);
            return;
        }

        // TextUtils.isDigitsOnly accepts only digit characters, so an id such as 12a4 is reported
        // through onNoAd with code 200106.
        if (!TextUtils.isDigitsOnly(placementId)) {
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

        // These fields are set only after the checks pass, so a rejected instance has a null
        // listener and reportError reaches no one.
        activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
        mAdListener = adListener;

        if (AdSDK.isSdkReady()) {
            mRewardVideoAdAgency = new RewardVideoAdAgency(adListener);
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

    public boolean isReady() {
        if (isInitialized && mRewardVideoAdAgency != null) {
            // The agency decides readiness per placement id, using the id captured at
            // construction.
            return mRewardVideoAdAgency.isReady(placementId);
        }
        Log.w("mz_mob_tag", "RewardVideoAd initialized failure, please check the previous log for details.");
        return false;
    }

    public void loadAd() {
        if (isInitialized && mRewardVideoAdAgency != null) {
            mRewardVideoAdAgency.loadAd(placementId);
            return;
        }
        reportError(2001, "RewardVideoAd initialized failure, please check the previous log for details.");
    }

    public void showAd() {
        if (isInitialized && mRewardVideoAdAgency != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                mRewardVideoAdAgency.showAd(activity, placementId);
                return;
            }
            Log.e("mz_mob_tag", "Activity may be destroyed.");
            // A collected activity is reported with the same code 6001 as an uninitialized ad;
            // only the message tells them apart.
            reportError(6001, "Activity may be destroyed.");
            return;
        }
        reportError(6001, "RewardVideoAd initialized failure, please check the previous log for details.");
    }

    private void reportError(final int code, final String message) {
        Log.w("mz_mob_tag", message);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdError(code, message);
                }
            }
        });
    }
}
