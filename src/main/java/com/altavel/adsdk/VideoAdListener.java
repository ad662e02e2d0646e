/*
 * Callbacks for video ad events; VideoAd itself raises onVideoAdAdd, onVideoAdReady and
 * onVideoAdFailed.
 */
package com.altavel.adsdk;

public interface VideoAdListener {
    void onVideoAdAdd();

    void onVideoAdReady();

    void onVideoAdFailed(String error);

    void onVideoAdProgress(int currentPos,int totalDuration);

    void onVideoAdStart();

    void onVideoPageClick();

    void onVideoAdComplete();

    void onVideoAdClose();
}
