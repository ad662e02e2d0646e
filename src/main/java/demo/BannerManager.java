/*
 * Loads a banner ad into MainActivity's bannerContainer and switches that container's visibility.
 * init() posts a load to JSBridge's main-thread handler. The load destroys any earlier ad and
 * builds a new BannerAd for the banner block. When the load succeeds, the container is cleared and
 * showAd is posted. showBanner and hideBanner only change the container's visibility; they never
 * load or destroy an ad. The load reads MainActivity.instance and its container, so initGame must
 * create the container before init() runs.
 */
package demo;

import android.util.Log;
import android.view.View;

import com.meizu.ads.AdSlot;
import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;

/**
 * Banner广告逻辑封装。
 *
 */
public class BannerManager {

    /**
     * 对象。
     */
    public static BannerManager instance = new BannerManager();

    /**
     * 魅族Banner广告接入对象。
     */
    private BannerAd bannerAd;

    /**
     * 初始化。
     */
    public void init() {
        load();
    }

    /**
     * 显示Banner广告。
     */
    public void showBanner() {
        Log.e("0", "showBanner--------------");
        // Does nothing until initGame has created the container.
        if (MainActivity.instance.bannerContainer != null) {
            MainActivity.instance.bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏Banner广告。
     */
    public void hideBanner() {
        Log.e("0", "hideBanner--------3333------");
        if (MainActivity.instance.bannerContainer != null) {
            // INVISIBLE rather than GONE, so the container keeps its size and its place in the
            // layout.
            MainActivity.instance.bannerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 销毁Banner广告。
     */
    public void destroyBanner() {
        Log.i("AdSDK", "Remove banner view container.");
        // Clearing the field after destroy makes a later show() skip, and a second destroyBanner
        // call becomes a no-op.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * 加载Banner广告。
     */
    private void load() {
        // The destroy-and-rebuild step is posted to the main looper, so it runs after the current
        // main-thread work has returned.
        JSBridge.m_Handler.post(new Runnable() {
            public void run() {
                // 每次调用销毁一次。
                destroyBanner();
                AdSlot adSlot = new AdSlot.Builder().setBlockId(AdConfig.BANNER_BLOCK_ID).setInterval(30).build();
                bannerAd = new BannerAd(MainActivity.instance, MainActivity.instance.bannerContainer, adSlot, new BannerAdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.e("BannerFragment", "Banner广告加载成功！");
                        // Removes views left in the shared container before the new ad is shown.
                        MainActivity.instance.bannerContainer.removeAllViews();
                        show();
                    }

                    @Override
                    public void onNoAd(int errorCode, String errorMsg) {
                        Log.e("BannerFragment", "Banner广告加载失败" + errorCode + " " + errorMsg);

                    }

                    @Override
                    public void onAdClosed() {
                        Log.e("BannerFragment", "onAdClosed");
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg) {
                        Log.e("BannerFragment", "Banner广告失败" + errorCode + " " + errorMsg);
                    }
                });
                // Starts the request; the listener above then drives show() on success, or only
                // logs on failure.
                bannerAd.loadAd();
            }
        });
    }

    /**
     * 展示。
     */
    private void show() {
        // bannerAd may already have been destroyed; showAd is posted again to the main thread.
        if (bannerAd != null) {
            JSBridge.m_Handler.post(new Runnable() {
                public void run() {
                    bannerAd.showAd();
                }
            });
        }
    }
}
