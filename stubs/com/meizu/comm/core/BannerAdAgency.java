package com.meizu.comm.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.ads.AdSlot;
import com.meizu.ads.banner.BannerAdListener;

/**
 * Stand-in for the ad core's banner agency: a placeholder banner put into the container by
 * showAd, loaded again every interval seconds of the slot.
 */
public class BannerAdAgency {

    private final Activity activity;
    private final ViewGroup container;
    private final AdSlot adSlot;
    private final BannerAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;
    private boolean loaded;
    private int refreshes;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshes++;
            loadAd();
        }
    };

    public BannerAdAgency(Activity activity, ViewGroup container, AdSlot adSlot, BannerAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    public void loadAd() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AdService.serves(adSlot.getBlockId())) {
                    listener.onNoAd(AdService.NO_AD, AdService.noAdMessage(adSlot.getBlockId()));
                    return;
                }
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        if (adView != null) {
            container.removeView(adView);
        }
        adView = AdService.placeholder(activity, "Banner广告", adSlot.getBlockId() + " #" + refreshes, Color.rgb(40, 150, 70));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        handler.removeCallbacks(refresh);
        if (adSlot.getInterval() > 0) {
            handler.postDelayed(refresh, adSlot.getInterval() * 1000L);
        }
    }

    public void destroy() {
        handler.removeCallbacks(refresh);
        if (adView != null) {
            container.removeView(adView);
            adView = null;
        }
        loaded = false;
    }
}
