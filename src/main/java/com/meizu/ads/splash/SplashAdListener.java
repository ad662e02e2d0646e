/*
 * Splash events: onAdError receives 200106 for bad arguments or a non-numeric id, and 2001 when
 * the SDK is not ready.
 */
package com.meizu.ads.splash;

/**
 * 开屏广告事件回调接口
 */
public interface SplashAdListener {

    void onAdLoaded();

    void onAdShow();

    /**
     * 倒计时，剩余毫秒数
     */
    void onTick(long millisUntilFinished);

    void onAdClicked();

    /**
     * 广告关闭
     *
     * @param source 关闭来源：0 倒计时结束，1 跳过
     */
    void onAdClosed(int source);

    void onAdError(int errCode, String errorMsg);
}
