/*
 * Events of a rewarded video; onNoAd also reports a non-numeric placement id, and onAdError
 * carries 2001 or 6001 from RewardVideoAd.
 */
package com.meizu.ads.rewardvideo;

/**
 * 激励视频广告事件回调接口
 */
public interface RewardVideoAdListener {

    void onAdLoaded();

    void onNoAd(int errorCode, String errorMsg);

    void onAdShow();

    void onAdClicked();

    /**
     * 广告关闭
     *
     * @param isRewardValid 视频播放完成，奖励有效
     */
    void onAdClosed(boolean isRewardValid);

    void onAdError(int errCode, String errorMsg);
}
