/*
 * Lists the layouts a feed video ad can use; the constants carry no data.
 */
package com.calbetor.video.jmvideoplay;

/**
 * How a feed video is laid out: default, title and text around the video, or the logo over it.
 */
public enum JMobVideoNativeMode {
    VIDEO_MODEL_DEFAULT,
    VIDEO_TYPE_AROUND,
    VIDEO_TYPE_COVER
}
