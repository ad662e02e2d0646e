package com.altavel.adsdk;

/**
 * 应用内插屏广告状态接口类.
 */
public interface InterstitialAdListener
{
  /**
   * 广告被点击时调用.
   */
  void onInterstitialAdClick();

  /**
   * 广告被关闭时调用.
   */
  void onInterstitialAdClose();

  /**
   * 广告加载失败时调用.
   *
   * @param msg - 失败信息.
   */
  void onInterstitialAdFailed(String msg);

  /**
   * 广告加载成功时调用.
   */
  void onInterstitialAdReady();

  /**
   * 广告展示的时候调用.
   */
  void onInterstitialAdShow();
}
