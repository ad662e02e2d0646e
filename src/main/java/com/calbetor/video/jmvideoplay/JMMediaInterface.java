/*
 * An abstract engine contract that holds the data source the engine reads its URL from.
 * Implementations wrap one platform player and are driven through these start, prepare, seek,
 * volume and release calls.
 */
package com.calbetor.video.jmvideoplay;

import android.view.Surface;

/**
 * The media engine JMMediaManager drives. prepare and release run on the manager's handler
 * thread, the other calls on the main thread.
 */
public abstract class JMMediaInterface {

    /**
     * Public and assigned from outside; prepare reads the current URL from it, so it has to be set
     * first.
     */
    public JMDataSource jmDataSource;

    public abstract void start();

    /**
     * Creates the player for jmDataSource's current URL.
     */
    public abstract void prepare();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract void reset();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    /**
     * Sets the volume to 0 or 1 and starts preparing; playback starts once prepared.
     */
    public abstract void prepareAsync(boolean isMute);

    public abstract void setVolume(float leftVolume, float rightVolume);
}
