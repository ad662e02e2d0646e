/*
 * Read-only view of a loaded feed ad: its text, icon and image URLs, layout type, the view and
 * optional video player to show, and app download details.
 */
package com.calbetor.feed;

import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.widget.MonitorView;

import java.util.ArrayList;

public interface JMobFeedAd {
    int FEED_TYPE_DEFAULT = 1;
    int FEED_TYPE_GROUP = 2;
    int FEED_TYPE_VIDEO = 3;

    String getAdTitle();

    String getAdDescription();

    String getAdIconUrl();

    String getAdUrl();

    ArrayList getAdUrls();

    int getAdType();

    MonitorView getAdView();

    JMobVideoPlayer getAdVideoPlayer();

    AppInfoData getAppInfoData();

    boolean isApp();
}
