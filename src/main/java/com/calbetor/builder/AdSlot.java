/*
 * Request settings written only through the nested Builder. Its constructor fills the context and
 * app id, the optional setters fill the image size and mute flag, and build hands out the object.
 * Values that are never set stay 0 or false.
 */
package com.calbetor.builder;

import android.content.Context;

/**
 * Request settings of a full-screen video ad: context, app id, wanted size and sound.
 */
public class AdSlot {
    private Context context;
    private String appId;
    private int adImageWidth;
    private int adImageHeight;
    private boolean mute;

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public int getAdImageWidth() {
        return adImageWidth;
    }

    public int getAdImageHeight() {
        return adImageHeight;
    }

    public boolean getMute() {
        return mute;
    }

    public static class Builder {
        private final AdSlot adSlot = new AdSlot();

        public Builder(Context context, String appId) {
            adSlot.context = context;
            adSlot.appId = appId;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            adSlot.adImageWidth = width;
            adSlot.adImageHeight = height;
            return this;
        }

        public Builder setMute(boolean mute) {
            adSlot.mute = mute;
            return this;
        }

        public AdSlot build() {
            // Returns the very object the builder keeps writing to, so setter calls made after
            // build still change it.
            return adSlot;
        }
    }
}
