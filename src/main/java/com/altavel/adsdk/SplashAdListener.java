package com.altavel.adsdk;

/** 开屏广告状态监听接口类.*/
public interface SplashAdListener
{
  /**
   * 广告点击回调方法
   * */
  public abstract void onSplashAdClick();

  /**
   * 广告加载关闭回调方法
   * */
  public abstract void onSplashAdDismiss();

  /**
   * 广告加载失败回调方法
   * @param paramString 失败原因
   * */
  public abstract void onSplashAdFailed(String paramString);

  /**
   * 广告加载完成,展示广告时回调方法
   * */
  public abstract void onSplashAdShow();
}
