/*
 * Manages loading of template native ads for one ad slot: the constructor validates the activity,
 * slot and listener, wraps the listener in a LoadListenerProxy and, if AdSDK is ready, initializes
 * the shared ExpressNativeAdController. loadAd then asks that controller to load for this manager
 * and slot, translating its events into onAdLoaded or onAdError on the proxy, which posts each
 * callback through ThreadUtils.runOnUiThread. destroy hands this manager back to the controller.
 */
package com.meizu.ads.nativead2;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.ads.AdSDK;
import com.meizu.ads.AdSlot;
import com.meizu.comm.core.AdError;
import com.meizu.comm.core.AdEvent;
import com.meizu.comm.core.AdEventListener;
import com.meizu.comm.core.ExpressNativeAdController;
import com.meizu.comm.core.StringUtils;
import com.meizu.comm.core.ThreadUtils;

import java.util.List;

/**
 * 功能：信息流模板广告的加载管理。
 *
 */
public class ExpressNativeAdManager {

	private AdSlot originalAdSlot;
	private Activity activity;
	private LoadListenerProxy loadListenerProxy;

	/**
	 * Volatile, and only set true after the controller was initialized; loadAd checks it before
	 * calling the controller.
	 */
	private volatile boolean isInitialized = false;

	public ExpressNativeAdManager(Activity activity, AdSlot adSlot, ExpressNativeAd.NativeAdLoadListener nativeAdListener) {

		Runnable runnable;
		// Empty block ids stop here, so the digits check below sees only non-empty ids: "1234"
		// passes, "12a" fails.
		if (activity == null || adSlot == null || StringUtils.isEmpty(adSlot.getBlockId()) || nativeAdListener == null) {
			Log.e("mz_mob_tag", String.format("ExpressNativeAd constructor params error, activity=%s, placementId=%s, adListener=%s", activity, adSlot, nativeAdListener));
			runnable = new Runnable() {
				@Override public void run() {
					if (nativeAdListener != null) {
						nativeAdListener.onAdError(200106, "ExpressNativeAd constructor params error.");
					}
				}
			};
			ThreadUtils.runOnUiThread(runnable);
			return;
		}

		if (!TextUtils.isDigitsOnly(adSlot.getBlockId())) {
			Log.e("mz_mob_tag", "Ad placement id must be digits.");
			runnable = new Runnable() {
				@Override public void run() {
					nativeAdListener.onAdError(200106, "Ad placement id must be digits.");
				}
			};
			ThreadUtils.runOnUiThread(runnable);
			return;
		}

		this.originalAdSlot = adSlot;
		this.activity = activity;
		this.loadListenerProxy = new LoadListenerProxy(nativeAdListener);

		if (AdSDK.isSdkReady()) {
			ExpressNativeAdController.getInstance().initialize();
			isInitialized = true;
		} else {
			Log.e("mz_mob_tag", "AdSDK(SDK) was not initialized or failed.");
			// Goes through the proxy, so the error reaches the listener via
			// ThreadUtils.runOnUiThread like the other constructor failures.
			loadListenerProxy.onAdError(200101, "AdSDK(SDK) was not initialized or failed.");
		}
	}

	public void destroy() {
		ExpressNativeAdController.getInstance().destroy(this);
	}

	@MainThread public void loadAd() {
		if (isInitialized) {
			ExpressNativeAdController.getInstance().loadAd(activity, this, originalAdSlot, new AdEventListener() {
				@Override public void onEvent(AdEvent response) {
					// 1: ads loaded, 2: load failed
					switch (response.getType()) {
						case 1:
							loadListenerProxy.onAdLoaded((List<ExpressNativeAd>)response.getArgs()[0]);
							break;
						case 2:
							AdError adError = (AdError) response.getArgs()[0];
							loadListenerProxy.onAdError(adError.getCode(), adError.getMessage());
							break;
					}
				}
			});
		} else {
			Log.w("mz_mob_tag", "ExpressNativeAd initialized failure, please check the previous log for details.");
			// Null when the constructor rejected its arguments, in which case loadAd only logs.
			if (loadListenerProxy != null) {
				loadListenerProxy.onAdError(2001, "ExpressNativeAd initialized failure, please check the previous log for details.");
			}
		}
	}

	 /**
	  * Forwards each callback to the wrapped listener inside a Runnable passed to
	  * ThreadUtils.runOnUiThread, skipping it when the listener is null.
	  */
	 static class LoadListenerProxy implements ExpressNativeAd.NativeAdLoadListener {

		private ExpressNativeAd.NativeAdLoadListener loadListener;

		 LoadListenerProxy(ExpressNativeAd.NativeAdLoadListener loadListener) {
			this.loadListener = loadListener;
		}

		@Override public void onAdError(final int code, final String error) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override public void run() {
					if (loadListener != null) {
						loadListener.onAdError(code, error);
					}
				}
			});
		}

		@Override public void onAdLoaded(final List<ExpressNativeAd> dataList) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override public void run() {
					if (loadListener != null) {
						loadListener.onAdLoaded(dataList);
					}
				}
			});
		}
	}

}
