package com.meizu.ads.interstitial;

/**
 * 插屏广告事件回调接口
 */
public interface InterstitialAdListener {

    /**
     * 广告被点击
     */
    void onAdClicked();

    /**
     * 插屏广告请求加载成功
     */
    void onAdLoaded();

    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 请求广告发生错误
     *
     * @param errorCode 错误码
     * @param errorMsg  错误码信息
     */
    void onNoAd(int errorCode, String errorMsg);

	/**
	 * 广告错误回调
	 * @param errCode 错误码
	 * @param errorMsg 错误码信息
	 */
	void onAdError(int errCode, String errorMsg);
}
