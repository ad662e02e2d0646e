/*
 * Carries a block id and an interval, which are set only through the nested Builder because the
 * fields have no setters.
 */
package com.meizu.ads;

/**
 * 广告位配置。
 */
public class AdSlot {

    private String blockId;
    private int interval;

    public String getBlockId() {
        return blockId;
    }

    /**
     * 轮播间隔，单位秒。
     */
    public int getInterval() {
        return interval;
    }

    public static class Builder {

        /**
         * build returns this same instance each time, so setter calls made after build also change
         * slots already built.
         */
        private final AdSlot adSlot = new AdSlot();

        public Builder setBlockId(String blockId) {
            adSlot.blockId = blockId;
            return this;
        }

        public Builder setInterval(int seconds) {
            adSlot.interval = seconds;
            return this;
        }

        public AdSlot build() {
            return adSlot;
        }
    }
}
