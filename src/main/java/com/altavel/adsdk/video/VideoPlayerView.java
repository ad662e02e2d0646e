/*
 * Wraps a TrackingVideoView in a black frame and forwards the Player methods to it. The
 * constructor registers its own listener, which writes the seconds left into the countdown label,
 * shows the label on the first progress report and hides it at completion. pause and resume pass
 * the position between them through pausedPosition and the paused flag.
 */
package com.altavel.adsdk.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 视频广告播放器: a TrackingVideoView with a countdown of the seconds left (tag "countdowntextview")
 * in the top left corner.
 */
public class VideoPlayerView extends FrameLayout implements Player {
    private final TrackingVideoView videoView;
    private final TextView countdown;
    private boolean paused = false;
    private int pausedPosition = 0;

    public VideoPlayerView(Context context, int stretch) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new TrackingVideoView(context, stretch, this);
        videoView.setOpenAudioManager();
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        countdown = new TextView(context);
        countdown.setTag("countdowntextview");
        countdown.setTextColor(Color.WHITE);
        // Padding, margins and corner radius are raw pixels, not dp, so they look smaller on
        // denser screens.
        countdown.setPadding(5, 5, 5, 5);
        GradientDrawable drawable = new GradientDrawable();
        // A translucent black, rounded background keeps the white text readable over the video.
        drawable.setColor(0x33000000);
        drawable.setCornerRadius(15f);
        countdown.setBackground(drawable);
        countdown.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        params.setMargins(15, 15, 0, 0);
        addView(countdown, params);

        videoView.addCallback(new VideoPlayerListener() {
            @Override
            public void onVideoProgress(Player player, int current, int total) {
                // Clamped at 0: with total 15 and current 16, the label shows 0秒, not -1秒.
                countdown.setText(Math.max(total - current, 0) + "秒");
                countdown.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVideoComplete(Player player) {
                // Only completion hides the label; the other events leave it as it is.
                countdown.setVisibility(View.GONE);
            }

            @Override
            public void onVideoClick(Player player) {
            }

            @Override
            public void onVideoError(Player player) {
            }

            @Override
            public void onVideoPause(Player player) {
            }

            @Override
            public void onVideoPlay(Player player) {
            }

            @Override
            public void onVideoResume(Player player) {
            }

            @Override
            public void onVideoVolumeChanged(Player player, int num) {
            }
        });
    }

    @Override
    public void addCallback(VideoPlayerListener callback) {
        videoView.addCallback(callback);
    }

    @Override
    public void removeCallback(VideoPlayerListener callback) {
        videoView.removeCallback(callback);
    }

    @Override
    public VideoView getVideoView() {
        return videoView;
    }

    /** Plays a local file path or a stream URL. */
    @Override
    public void playAd(String path) {
        // VideoView keeps the start request until the video is prepared, so start can follow
        // setVideoPath at once.
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    public void stopAd() {
        videoView.stopPlayback();
    }

    public void start() {
        // Leaves paused unchanged, so a later resume() still reopens the video and seeks back to
        // the position saved by pause().
        videoView.start();
    }

    /** resume() reopens the video (VideoView.resume), so the position is kept for it. */
    public void pause() {
        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
        paused = true;
    }

    public void resume() {
        // Without an earlier pause this does nothing, so it can be called on every host resume
        // without restarting playback.
        if (!paused) return;
        paused = false;
        videoView.resume();
        // VideoView holds a seek requested before the reopened video is prepared and applies it
        // once it is.
        videoView.seekTo(pausedPosition);
        videoView.start();
    }

    public void setMute() {
        videoView.setMute();
    }

    public void setSysVolume() {
        videoView.setSysVolume();
    }
}
