/*
 * A background loop posts the report runnable to the main looper and then sleeps a second. On the
 * main thread, the runnable reads the video's duration and position and calls each listener. quit
 * ends the loop and drops any report still queued.
 */
package com.altavel.adsdk.video;

import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频进度线程: about once a second, reports the current and total seconds of the player's video
 * to each callback, on the main thread.
 */
public class VideoProgressThread extends Thread {
    private final Player player;
    private final List<VideoPlayerListener> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running = true;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            VideoView videoView = player.getVideoView();
            int total = videoView.getDuration() / 1000;
            // VideoView gives no positive duration before the video is prepared, so no report goes
            // out until then.
            if (total <= 0) return;
            // Whole seconds, truncated: 14999 ms counts as 14.
            int current = videoView.getCurrentPosition() / 1000;
            List<VideoPlayerListener> list;
            synchronized (callbacks) {
                // Copied under the list's own lock, so a listener added or removed during this
                // round does not affect it. Code that changes the list must hold that lock too.
                list = new ArrayList<VideoPlayerListener>(callbacks);
            }
            for (VideoPlayerListener callback : list) {
                callback.onVideoProgress(player, current, total);
            }
        }
    };

    public VideoProgressThread(Player player, List<VideoPlayerListener> callbacks) {
        this.player = player;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        while (running) {
            handler.post(report);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Stops the reports; quick, so the caller may join this thread on the main thread. */
    public void quit() {
        running = false;
        handler.removeCallbacks(report);
        interrupt();
    }
}
