package com.meizu.comm.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.meizu.ads.interstitial.InterstitialAdListener;

/**
 * Stand-in for the ad core's interstitial agency: loads a placeholder interstitial and shows
 * it in a dialog over the activity until its close button is pressed.
 */
public class InterstitialAdAgency {

    private final InterstitialAdListener listener;
    private volatile boolean ready;

    public InterstitialAdAgency(Activity activity, String blockId, InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady(String blockId) {
        return ready;
    }

    public void loadAd(final String blockId) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AdService.serves(blockId)) {
                    listener.onNoAd(AdService.NO_AD, AdService.noAdMessage(blockId));
                    return;
                }
                ready = true;
                listener.onAdLoaded();
            }
        });
    }

    public void showAd(Activity activity, String blockId) {
        if (!ready) {
            return;
        }
        ready = false;
        AdDialog dialog = new AdDialog(activity, "插屏广告", blockId, Color.rgb(120, 60, 170));
        dialog.adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        dialog.onClose(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
        dialog.show();
        listener.onAdShow();
    }
}
