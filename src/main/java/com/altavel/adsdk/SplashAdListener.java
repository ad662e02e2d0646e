package com.altavel.adsdk;

/** 开屏广告状态监听接口类.*/
public interface SplashAdListener
{
  /**
   * 广告点击回调方法
   * */
  void onSplashAdClick();

  /**
   * 广告加载关闭回调方法
   * */
  void onSplashAdDismiss();

  /**
   * 广告加载失败回调方法
   * @param msg 失败原因
   * */
  void onSplashAdFailed(String msg);

  /**
   * 广告加载完成,展示广告时回调方法
   * */
  void onSplashAdShow();
}
