package com.altavel.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbetor.utils.LogUtil;

/**
 * Finishes the activity on any broadcast it receives, because the intent is not checked.
 */
class InterstitialAdActivity$ClocseInterstitialAdActivityReceiver extends BroadcastReceiver{
	private final InterstitialAdActivity activity;

	InterstitialAdActivity$ClocseInterstitialAdActivityReceiver(InterstitialAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			activity.finishActivity();
		} catch (Throwable e) {
			LogUtil.e(e.toString());
		}
	}
}
