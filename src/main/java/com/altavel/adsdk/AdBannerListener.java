/*
 * Callbacks a banner's user receives when the banner is shown, fails to load, or is clicked.
 */
package com.altavel.adsdk;

public interface AdBannerListener {
	/**
	 * A new banner has been shown.
	 *
	 * @param adView
	 *            The adBanner that opened.
	 */
	void onAdShow(Object adView);

	/**
	 * 
	 * @param failinfo
	 *            广告拉取失败时错误信息
	 */
	void onAdError(String failinfo);

	/**
	 * A banner was click by user.
	 */
	void onAdClick();

}
