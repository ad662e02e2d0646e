/*
 * Wraps one MediaPlayer. prepare creates it and registers this object as every listener.
 * prepareAsync sets the volume and starts asynchronous preparation, and onPrepared starts playback
 * at once. Each listener callback becomes a Runnable posted to JMMediaManager's main-thread
 * handler. Control calls other than start and prepareAsync do nothing while mediaPlayer is null.
 */
package com.calbetor.video.jmvideoplay;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.calbetor.utils.LogUtil;

/**
 * JMMediaInterface on Android's MediaPlayer. It starts playback itself once prepared; every
 * player event is handed to the current Jmvd on the main thread.
 */
public class JMMediaSystem extends JMMediaInterface implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mediaPlayer;

    @Override
    public void start() {
        // Throws while no player is prepared, so a caller that resumes restarts instead.
        mediaPlayer.start();
    }

    @Override
    public void prepare() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // Throws, and so lands in the catch, when the current URL is null or the source cannot
            // be opened.
            mediaPlayer.setDataSource(jmDataSource.getCurrentUrl().toString());
        } catch (Exception e) {
            LogUtil.e("video prepare err", e);
            // Reports the failure the same way as a player error, posting onError with the unknown
            // and IO codes to the current Jmvd.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        // Narrowed to int, the millisecond type that MediaPlayer.seekTo takes.
        if (mediaPlayer != null) mediaPlayer.seekTo((int) time);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so that later calls hit the null guards instead of a released player.
            mediaPlayer = null;
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) mediaPlayer.reset();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void prepareAsync(boolean isMute) {
        // The volume is set before preparing: isMute true gives 0,0 and false gives full volume
        // 1,1. Unlike the guarded methods, mediaPlayer must not be null here.
        setVolume(isMute ? 0 : 1, isMute ? 0 : 1);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Runs the event on the main thread for the Jmvd that is current then.
     */
    private void post(final JmvdEvent event) {
        // Every event goes through the handler, so the Jmvd receives events on the main thread in
        // the order they were posted.
        JMMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Jmvd jmvd = JmvdMgr.getCurrentjmvd();
                // With no current Jmvd at run time, the event is dropped.
                if (jmvd != null) event.on(jmvd);
            }
        });
    }

    private interface JmvdEvent {
        void on(Jmvd jmvd);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts here, before the posted onPrepared runs on the main thread.
        mp.start();
        post(new JmvdEvent() {
            @Override
            public void on(Jmvd jmvd) {
                jmvd.onPrepared();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        post(new JmvdEvent() {
            @Override
            public void on(Jmvd jmvd) {
                jmvd.onAutoCompletion();
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        post(new JmvdEvent() {
            @Override
            public void on(Jmvd jmvd) {
                jmvd.setBufferProgress(percent);
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        post(new JmvdEvent() {
            @Override
            public void on(Jmvd jmvd) {
                jmvd.onError(what, extra);
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        post(new JmvdEvent() {
            @Override
            public void on(Jmvd jmvd) {
                jmvd.onInfo(what, extra);
            }
        });
        // Returns false, marking the info as not handled here, since it is only forwarded.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is stored on the manager immediately, before the posted event runs, so the new
        // size is already in place when the Jmvd is told.
        JMMediaManager.instance().currentVideoWidth = width;
        JMMediaManager.instance().currentVideoHeight = height;
        post(new JmvdEvent() {
            @Override
            public void on(Jmvd jmvd) {
                jmvd.onVideoSizeChanged();
            }
        });
    }
}
