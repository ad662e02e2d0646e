package com.meizu.ads.nativead2;

import android.view.View;

import java.util.List;

/**
 * 信息流广告
 *
 */
public interface ExpressNativeAd {

    /**
     * Render the native advertisement.
     */
    void render();

    /**
     * Release the resources held by this ad.
     */
    void destroy();

    /**
     * Native ad load request callback
     */
    public interface NativeAdLoadListener {

        /**
         * Through ExpressNativeAdManager both callbacks arrive on the UI thread. 200106 marks bad
         * constructor arguments; 2001 and 200101 mark initialization failures.
         */
        void onAdError(int errorCode, String errorMsg);

        void onAdLoaded(List<ExpressNativeAd> nativeAdDataList);

    }

    /**
     * Native ad render callback
     */
    public interface NativeAdInteractionListener {

        /**
         * Called when ad is shown
         */
        void onAdShow();

        /**
         * Called when ad clicked
         */
        void onAdClick();

        /**
         * Called when ad closed
         */
        void onAdClosed();

        void onRenderSuccess();

        void onRenderFail(int type, String msg);
    }

    /**
     * Set the native ad interaction callback
     */
    void setInteractionListener(NativeAdInteractionListener listener);

    View getMediaView();
}
