package com.altavel.adsdk;

/**
 * 应用内插屏广告状态接口类.
 */
public abstract interface InterstitialAdListener
{
  /**
   * 广告被点击时调用.
   */
  public abstract void onInterstitialAdClick();

  /**
   * 广告被关闭时调用.
   */
  public abstract void onInterstitialAdClose();

  /**
   * 广告加载失败时调用.
   *
   * @param paramString - 失败信息.
   */
  public abstract void onInterstitialAdFailed(String paramString);

  /**
   * 广告加载成功时调用.
   */
  public abstract void onInterstitialAdReady();

  /**
   * 广告展示的时候调用.
   */
  public abstract void onInterstitialAdShow();
}
