/*
 * Keeps one shared InterstitialAd and shows it as soon as a load finishes. The first loadAd call
 * builds the ad with the interstitial block ID and a listener. Later calls reuse that ad and only
 * request a new load. The listener shows the ad from onAdLoaded, but only if isReady() reports
 * true; the other callbacks only log.
 */
package demo;

import android.util.Log;

import com.meizu.ads.interstitial.InterstitialAd;
import com.meizu.ads.interstitial.InterstitialAdListener;

/**
 * 插屏广告。
 *
 */
public class InterstitialManager {

    /**
     * 插屏对象。
     */
    public static InterstitialManager instance = new InterstitialManager();

    /**
     * 插屏广告接入对象。
     */
    private InterstitialAd interstitialAd;

    /**
     * 加载广告。
     */
    public void loadAd() {
        // The ad and its listener are created once; every later call goes straight to the reload
        // below.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(MainActivity.instance, AdConfig.INTERSTITIAL_BLOCK_ID, new InterstitialAdListener() {
                public void onAdLoaded() {
                    Log.e("InterstitialAdActivity", "插屏广告加载成功!");
                    if (interstitialAd != null) {
                        // When the ad is not ready, nothing is shown and nothing retries, so a new
                        // show needs another loadAd call.
                        if (!interstitialAd.isReady()) {
                            Log.e("InterstitialAdActivity", "插屏广告未就绪");
                            return;
                        }
                        Log.e("InterstitialAdActivity", "插页广告缓存就绪.");
                        interstitialAd.showAd(MainActivity.instance);
                    }
                }

                public void onNoAd(int errorCode, String errorMsg) {
                    Log.e("InterstitialAdActivity", "插屏广告加载失败:" + errorCode + " " + errorMsg);
                }

                public void onAdShow() {
                    Log.e("InterstitialAdActivity", "插屏广告展示!");
                }

                public void onAdClicked() {
                    Log.e("InterstitialAdActivity", "插屏广告被点击!");
                }

                public void onAdClosed() {
                    Log.e("InterstitialAdActivity", "插屏广告关闭!");
                }

                @Override
                public void onAdError(int errorCode, String errorMsg) {
                    Log.e("InterstitialAdActivity", "插屏广告加载失败:" + errorCode + " " + errorMsg);
                }
            });
        }
        // Runs on every call, including the first, which has just built the ad.
        interstitialAd.loadAd();
    }
}
