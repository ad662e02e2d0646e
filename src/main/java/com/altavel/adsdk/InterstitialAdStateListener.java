package com.altavel.adsdk;

/**
 * 插屏广告状态接口类.
 */
public interface InterstitialAdStateListener {

    /**
     * 广告被点击时调用.
     *
     * @param adId - 广告id
     */
    void onInterstitialAdClick(String adId);

    /**
     * 广告被关闭时调用.
     *
     * @param adId - 广告id
     */
    void onInterstitialAdClose(String adId);

    /**
     * 广告加载失败时调用.
     *
     * @param msg         - 失败信息.
     * @param adId        - 广告id
     */
    void onInterstitialAdFailed(String adId, String msg);

    /**
     * 广告加载成功时调用.
     *
     * @param adId - 广告id
     */
    void onInterstitialAdReady(String adId);

    /**
     * 广告展示的时候调用.
     *
     * @param adId - 广告id
     */
    void onInterstitialAdShow(String adId);

}
