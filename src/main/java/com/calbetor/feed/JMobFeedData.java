/*
 * Mutable feed ad filled in by the loader through its package-level setters and read by app code
 * through the JMobFeedAd getters. Text, URL, view and player fields are returned exactly as
 * stored.
 */
package com.calbetor.feed;

import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.widget.MonitorView;

import java.util.ArrayList;

public class JMobFeedData implements JMobFeedAd {
    int type;
    String title;
    String description;
    boolean isApp;
    AppInfoData appInfoData;
    String iconUrl;
    String imageUrl;
    ArrayList imageUrls;
    MonitorView emptyView;
    JMobVideoPlayer jMobVideoPlayer;

    protected void setType(int type) {
        this.type = type;
    }

    protected void setApp(boolean app) {
        isApp = app;
    }

    protected void setDescription(String description) {
        this.description = description;
    }


    void setTitle(String title) {
        this.title = title;
    }

    protected void setEmptyView(MonitorView emptyView) {
        this.emptyView = emptyView;
    }

    protected void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    protected void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    protected void setImageUrls(ArrayList imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setJMobVideoPlayer(JMobVideoPlayer jMobVideoPlayer) {
        this.jMobVideoPlayer = jMobVideoPlayer;
    }

    protected void setAppInfoData(AppInfoData appInfoData) {
        this.appInfoData = appInfoData;
    }

    @Override
    public String getAdDescription() {
        return description;
    }

    @Override
    public String getAdIconUrl() {
        return iconUrl;
    }

    public String getAdImageUrl() {
        return imageUrl;
    }

    public ArrayList getAdImagesUrl() {
        return imageUrls;
    }

    @Override
    public String getAdTitle() {
        return title;
    }

    @Override
    public int getAdType() {
        // Recomputes the type on every call and overwrites the stored field, so a value set
        // earlier by setType is replaced: a video player gives 3, otherwise exactly three image
        // URLs give 2, and anything else gives 1; for example, two images and no player return 1.
        type = FEED_TYPE_DEFAULT;
        if (imageUrls != null && imageUrls.size() == 3) {
            type = FEED_TYPE_GROUP;
        }
        if (jMobVideoPlayer != null) {
            type = FEED_TYPE_VIDEO;
        }
        return type;
    }

    @Override
    public String getAdUrl() {
        // Also copies the first entry of imageUrls into imageUrl; if the list is null the thrown
        // exception is swallowed and the previously stored imageUrl is returned.
        try {
            if (imageUrls.size() >= 1)
                imageUrl = (String) imageUrls.get(0);
        } catch (Throwable e) {
        }
        return imageUrl;
    }

    @Override
    public ArrayList getAdUrls() {
        return imageUrls;
    }

    @Override
    public JMobVideoPlayer getAdVideoPlayer() {
        return jMobVideoPlayer;
    }

    @Override
    public MonitorView getAdView() {
        return emptyView;
    }

    @Override
    public AppInfoData getAppInfoData() {
        return appInfoData;
    }

    public MonitorView getEmptyView() {
        return emptyView;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the stored field, which holds whatever setType or the last getAdType call wrote.
     */
    public int getType() {
        return type;
    }

    @Override
    public boolean isApp() {
        return isApp;
    }
}
