/*
 * A player uses this callback pair to report when playback ends and when the countdown ends.
 */
package com.calbetor.video.jmvideoplay;

/**
 * Told by the player when the video has played to its end and when the close countdown ends.
 */
public interface OnVideoPlayed {

    void onVideoPlayCompleted();

    void onTimerEnd();
}
