/*
 * Events a banner reports; onNoAd also signals a non-numeric block id.
 */
package com.meizu.ads.banner;

/**
 * Banner广告事件回调接口
 */
public interface BannerAdListener {

    void onAdLoaded();

    void onNoAd(int errorCode, String errorMsg);

    void onAdClosed();

    void onAdClicked();

    void onAdShow();

    void onAdError(int errCode, String errorMsg);
}
