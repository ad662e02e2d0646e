package com.meizu.comm.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.ads.splash.SplashAdListener;

/**
 * Stand-in for the ad core's splash agency: a placeholder splash in the container, counted
 * down for 5 s; the skip view or the end of the count closes it.
 */
public class SplashAdAgency {

    static final long DURATION = 5000;

    private final Activity activity;
    private final ViewGroup container;
    private final View skipView;
    private final String blockId;
    private final SplashAdListener listener;
    private CountDownTimer timer;
    private boolean closed;

    public SplashAdAgency(Activity activity, ViewGroup container, View skipView, String blockId, SplashAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        this.blockId = blockId;
        this.listener = listener;
    }

    public void loadAndShow() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AdService.serves(blockId)) {
                    listener.onAdError(AdService.NO_AD, AdService.noAdMessage(blockId));
                    return;
                }
                listener.onAdLoaded();
                View ad = AdService.placeholder(activity, "开屏广告", blockId, Color.rgb(200, 60, 40));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close(1);
                        }
                    });
                }
                listener.onAdShow();
                timer = new CountDownTimer(DURATION, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        listener.onTick(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        close(0);
                    }
                }.start();
            }
        });
    }

    private void close(int source) {
        if (closed) {
            return;
        }
        closed = true;
        timer.cancel();
        listener.onAdClosed(source);
    }
}
