package com.meizu.comm.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.meizu.ads.rewardvideo.RewardVideoAdListener;

/**
 * Stand-in for the ad core's reward video agency: the "video" is a placeholder that runs for
 * {@link #VIDEO_MILLIS} with a count on screen; the reward is valid only when it ran to its end
 * before the close button was pressed.
 */
public class RewardVideoAdAgency {

    public static final long VIDEO_MILLIS = 15000;

    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;
    private volatile boolean loading;

    public RewardVideoAdAgency(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady(String blockId) {
        return ready;
    }

    public void loadAd(final String blockId) {
        if (loading) {
            return;
        }
        loading = true;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (!AdService.serves(blockId)) {
                    listener.onNoAd(AdService.NO_AD, AdService.noAdMessage(blockId));
                    return;
                }
                ready = true;
                listener.onAdLoaded();
            }
        });
    }

    public void showAd(Activity activity, final String blockId) {
        if (!ready) {
            return;
        }
        ready = false;
        final AdDialog dialog = new AdDialog(activity, "激励视频", blockId, Color.rgb(30, 60, 140));
        final long start = SystemClock.uptimeMillis();
        final boolean[] ended = new boolean[1];
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                long left = VIDEO_MILLIS - (SystemClock.uptimeMillis() - start);
                if (left <= 0) {
                    ended[0] = true;
                    dialog.adView.setText("激励视频 " + blockId + " 播放完成");
                    return;
                }
                dialog.adView.setText("激励视频 " + blockId + " " + (left + 999) / 1000 + "s");
                handler.postDelayed(this, Math.min(1000, left));
            }
        };
        dialog.adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        dialog.onClose(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(tick);
                listener.onAdClosed(ended[0]);
            }
        });
        dialog.show();
        listener.onAdShow();
        tick.run();
    }
}
