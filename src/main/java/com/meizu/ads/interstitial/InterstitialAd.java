/*
 * Wraps one interstitial placement: the constructor validates its arguments and, once AdSDK
 * reports ready, creates an InterstitialAdAgency that receives the caller's listener. isReady,
 * loadAd and both showAd methods forward to that agency using the stored placement id, so the
 * constructor must have succeeded first. Every failure path logs and posts a Runnable through
 * ThreadUtils.runOnUiThread that reports an error code to the listener instead of throwing. The
 * activity is kept only through a WeakReference, which showAd(Activity) replaces with the activity
 * it is given.
 */
package com.meizu.ads.interstitial;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.ads.AdSDK;
import com.meizu.comm.core.InterstitialAdAgency;
import com.meizu.comm.core.StringUtils;
import com.meizu.comm.core.ThreadUtils;

import java.lang.ref.WeakReference;

/**
 * 插屏广告
 *
 */
public class InterstitialAd {

    private boolean isInitialized;

    /**
     * Weak so this object does not keep a finished activity alive; showAd() reads it and must
     * handle get() returning null.
     */
    private WeakReference<Activity> activityRef;
    private InterstitialAdAgency mInsertAdAgency;

    private String placementId;
    private InterstitialAdListener mAdListener;

    public InterstitialAd(final Activity activity, final String placementId, final InterstitialAdListener adListener) {

        Runnable runnable;
        // On bad arguments no field is set, so isInitialized stays false and later calls report
        // initialization failure; the null check inside the Runnable covers a null adListener.
        if (activity == null || StringUtils.isEmpty(placementId) || adListener == null) {
            Log.e("mz_mob_tag", String.format("InterstitialAd constructor params error, activity=%s, placementId=%s, adListener=%s", activity, placementId, adListener));
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdError(200106, "InterstitialAd constructor params error.");
                    }
                }
            };
            ThreadUtils.runOnUiThread(runnable);
            return;
        }

        // Only non-empty ids reach here, so "1234" passes and "12a" is rejected; adListener is
        // known non-null, and this path reports through onNoAd.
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

        activityRef = new WeakReference<>(activity);

        this.placementId = placementId;
        mAdListener = adListener;

        // The listener is stored before this check so the failure Runnable below can still reach
        // it through mAdListener.
        if (AdSDK.isSdkReady()) {
            mInsertAdAgency = new InterstitialAdAgency(activity, placementId, adListener);
            isInitialized = true;
        } else {
            Log.e("mz_mob_tag", "AdSDK(SDK) was not initialized or failed.");
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (InterstitialAd.this.mAdListener != null) {
                        InterstitialAd.this.mAdListener.onAdError(2001, "AdSDK(SDK) was not initialized or failed.");
                    }
                }
            };

            ThreadUtils.runOnUiThread(runnable);
        }

    }

    @MainThread
    public boolean isReady() {
        // Answers false without a callback when setup failed; otherwise the agency decides
        // readiness for this placement id.
        if (isInitialized && mInsertAdAgency != null) {
            return mInsertAdAgency.isReady(placementId);
        } else {
            Log.w("mz_mob_tag", "InterstitialAd initialized failure, please check the previous log for details.");
            return false;
        }
    }

    @MainThread
    public void loadAd() {
        Runnable runnable;
        // Both the flag and a non-null agency are needed to forward; any other case falls through
        // to the error callback below.
        if (isInitialized) {
            if (mInsertAdAgency != null) {
                mInsertAdAgency.loadAd(placementId);
                return;
            }
        }
        Log.w("mz_mob_tag", "InterstitialAd initialized failure, please check the previous log for details.");
        runnable = new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdError(2001, "InterstitialAd initialized failure, please check the previous log for details.");
                }
            }
        };
        ThreadUtils.runOnUiThread(runnable);
    }

	@MainThread
	public void showAd() {


		Runnable runnable;
		if (isInitialized ) {
			Activity activity;
			// Assigning inside the condition reads the weak reference once, so the activity cannot
			// be cleared between the null check and its use.
			if(activityRef != null && (activity = activityRef.get()) != null) {
				if (mInsertAdAgency != null) {
					mInsertAdAgency.showAd(activity, placementId);
					return;
				}
			} else {
				Log.e("mz_mob_tag", "Activity may be destroyed.");
				runnable = new Runnable() {
					@Override
					public void run() {
						if (mAdListener != null) {
							mAdListener.onAdError(6001, "Activity may be destroyed.");
						}
					}
				};

				ThreadUtils.runOnUiThread(runnable);
				return;
			}

		}
		// Reached when setup failed or when the activity is alive but the agency is null.
		Log.w("mz_mob_tag", "InterstitialAd initialized failure, please check the previous log for details.");
		runnable = new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onAdError(6001, "InterstitialAd initialized failure, please check the previous log for details.");
				}
			}
		};
		ThreadUtils.runOnUiThread(runnable);
	}


    @MainThread
    public void showAd(final Activity activity) {
        Runnable runnable;
        if (isInitialized ) {
          if(activity != null) {
			  // Replaces the stored reference so a later showAd() without arguments uses this
			  // newer activity.
			  activityRef = new WeakReference<>(activity);
              if (mInsertAdAgency != null) {
                  mInsertAdAgency.showAd(activity, placementId);
              }
              return;
          } else {
              Log.e("mz_mob_tag", "Activity may be destroyed.");
              runnable = new Runnable() {
                  @Override
                  public void run() {
                      if (mAdListener != null) {
                          mAdListener.onAdError(6001, "Activity may be destroyed.");
                      }
                  }
              };
          }

        } else {
            Log.w("mz_mob_tag", "InterstitialAd initialized failure, please check the previous log for details.");
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (mAdListener != null) {
                        mAdListener.onAdError(6001, "InterstitialAd initialized failure, please check the previous log for details.");
                    }
                }
            };
        }
        ThreadUtils.runOnUiThread(runnable);
    }


}
