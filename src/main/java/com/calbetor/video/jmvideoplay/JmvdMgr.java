/*
 * Holds, in static fields, the players that share one media player, so every caller in the process
 * sees the same three slots. getCurrentjmvd picks the player in front by a fixed priority.
 * clearFullScreenVideo empties its slot before notifying the listener. completeAll finishes and
 * empties both floors, the second before the first. Nothing here is synchronized.
 */
package com.calbetor.video.jmvideoplay;

/**
 * Keeps the players that share the media player: the full-screen video ad while one is shown,
 * the first floor (the player last started) and the second floor (its full-screen or tiny copy).
 */
public class JmvdMgr {

    private static Jmvd FIRST_FLOOR_JMVD;
    private static Jmvd SECOND_FLOOR_JMVD;
    private static Jmvd FULL_SCREEN_VIDEO;

    public static Jmvd getFirstFloor() {
        return FIRST_FLOOR_JMVD;
    }

    public static void setFirstFloor(Jmvd jmvd) {
        FIRST_FLOOR_JMVD = jmvd;
    }

    public static Jmvd getSecondFloor() {
        return SECOND_FLOOR_JMVD;
    }

    public static void setSecondFloor(Jmvd jmvd) {
        SECOND_FLOOR_JMVD = jmvd;
    }

    public static void setFullScreenVideo(Jmvd jmvd) {
        FULL_SCREEN_VIDEO = jmvd;
    }

    /**
     * Drops the full-screen video and tells its ClearListener.
     */
    public static void clearFullScreenVideo() {
        // The field is read into a local and nulled before the callback, so a listener that calls
        // getCurrentjmvd during CanClear no longer gets this player.
        Jmvd jmvd = FULL_SCREEN_VIDEO;
        FULL_SCREEN_VIDEO = null;
        if (jmvd != null && jmvd.getClearListener() != null) {
            jmvd.getClearListener().CanClear();
        }
    }

    /**
     * The full-screen video when one is set, else the second floor, else the first.
     */
    public static Jmvd getCurrentjmvd() {
        if (FULL_SCREEN_VIDEO != null) {
            return FULL_SCREEN_VIDEO;
        }
        if (SECOND_FLOOR_JMVD != null) {
            return SECOND_FLOOR_JMVD;
        }
        return FIRST_FLOOR_JMVD;
    }

    /**
     * Completes both floors and clears them; the reason only tells callers apart.
     */
    public static void completeAll(String reason) {
        // The second floor is completed first, so the full-screen or tiny copy finishes before the
        // player it copies; reason is never read.
        if (SECOND_FLOOR_JMVD != null) {
            SECOND_FLOOR_JMVD.onCompletion();
            SECOND_FLOOR_JMVD = null;
        }
        if (FIRST_FLOOR_JMVD != null) {
            FIRST_FLOOR_JMVD.onCompletion();
            FIRST_FLOOR_JMVD = null;
        }
    }
}
