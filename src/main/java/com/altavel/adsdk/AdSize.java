/*
 * Maps a size id to a width and height by indexing SIZES, so id 0 (what getFixInterstitial
 * returns) gives 600 by 500, and any other id throws ArrayIndexOutOfBoundsException.
 */
package com.altavel.adsdk;

/**
 * Ad sizes in dp, by size id. The fixed interstitial is 600x500.
 */
public class AdSize {
    private static final int[][] SIZES = {{600, 500}};
    private static final int FIX_INTERSTITIAL = 0;

    public static int getFixInterstitial() {
        return FIX_INTERSTITIAL;
    }

    public static int getAdWidth(int adSize) {
        return SIZES[adSize][0];
    }

    public static int getAdHeight(int adSize) {
        return SIZES[adSize][1];
    }
}
