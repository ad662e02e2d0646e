/*
 * Each callback passes a flag and the ad it concerns, so one listener can serve several ads.
 */
package com.calbetor.listener;

import com.calbetor.feed.JMobFeedAd;

/**
 * Impression and click callbacks of a feed ad's MonitorView.
 */
public interface OnFeedListener {
    void onFeedShow(boolean hasImp, JMobFeedAd ad);

    void onFeedClick(boolean isFirstClick, JMobFeedAd ad);
}
