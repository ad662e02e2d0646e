/*
 * Feed ad request settings, assembled by the nested Builder, which writes straight into one
 * FeedSlot and returns it from build. The constructor fills the context and app id. Slot type,
 * count, image size, autoplay and mute are optional.
 */
package com.calbetor.builder;

import android.content.Context;

/**
 * Request settings of feed ads: context, app id, number of ads, wanted image size, and for the
 * "fvideo" slot type the player's autoplay and sound.
 */
public class FeedSlot {
    private Context context;
    private String appId;
    /**
     * Has no default, so it stays null unless setSlotType is called.
     */
    private String slotType;
    /**
     * Defaults to one ad when setAdCount is never called.
     */
    private int count = 1;
    private int adImageWidth;
    private int adImageHeight;
    /**
     * Autoplay and mute both default to false when their setters are not called.
     */
    private boolean auToPlay;
    private boolean mute;

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getSlotType() {
        return slotType;
    }

    public int getCount() {
        return count;
    }

    public int getAdImageWidth() {
        return adImageWidth;
    }

    public int getAdImageHeight() {
        return adImageHeight;
    }

    public boolean getAuToPlay() {
        return auToPlay;
    }

    public boolean getMute() {
        return mute;
    }

    public static class Builder {
        private final FeedSlot feedSlot = new FeedSlot();

        public Builder(Context context, String appId) {
            feedSlot.context = context;
            feedSlot.appId = appId;
        }

        public Builder setSlotType(String slotType) {
            feedSlot.slotType = slotType;
            return this;
        }

        /**
         * Stored as given, with no range check, so 0 or negative counts pass through unchanged.
         */
        public Builder setAdCount(int count) {
            feedSlot.count = count;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            feedSlot.adImageWidth = width;
            feedSlot.adImageHeight = height;
            return this;
        }

        public Builder setAuToPlay(boolean auToPlay) {
            feedSlot.auToPlay = auToPlay;
            return this;
        }

        public Builder setMute(boolean mute) {
            feedSlot.mute = mute;
            return this;
        }

        public FeedSlot build() {
            // Returns the same instance every time, so later setter calls still change it.
            return feedSlot;
        }
    }
}
