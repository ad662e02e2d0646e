/*
 * Start, show, click and complete pass the ad, while the error callback passes only the engine's
 * two error codes, what and extra.
 */
package com.calbetor.listener;

import com.calbetor.feed.JMobFeedAd;

/**
 * Playback callbacks of a feed video ad.
 */
public interface OnFeedVideoListener {
    void onFeedVideoStart(boolean hasVs, JMobFeedAd ad);

    void onFeedVideoShow(boolean hasImp, JMobFeedAd ad);

    void onFeedVideoClick(boolean isFirstClick, JMobFeedAd ad);

    void onFeedVideoComplete(JMobFeedAd ad);

    void onFeedVideoErro(int what, int extra);
}
