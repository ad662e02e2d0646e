/*
 * The contract between AutoPlayManager and a player. The manager reads visibility and shown height
 * to choose, then calls play on the chosen player and onVideoPause on the rest.
 */
package com.calbetor.video.jmvideoplay.AutoPlay;

import com.calbetor.video.jmvideoplay.JMobVideoPlayer;

/**
 * A list player that AutoPlayManager may start or hold back.
 */
public interface AutoPlayObserver {

    JMobVideoPlayer getJMobVideoPlayer();

    int getPlayState();

    /**
     * The visible height in pixels, 0 when not shown.
     */
    int getShowHight();

    Boolean isShow();

    /**
     * Drops a pending play.
     */
    void onVideoPause();

    void play(Boolean autoPlay);
}
