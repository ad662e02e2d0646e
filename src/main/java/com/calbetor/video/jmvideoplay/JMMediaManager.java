/*
 * Holds one process-wide playback manager behind the lazily created instance(), whose static
 * helpers forward playback calls and queries to a JMMediaInterface, a JMMediaSystem here. Prepare
 * and release run as messages on a dedicated HandlerThread, off the calling thread. As a
 * TextureView listener, it saves the first SurfaceTexture in a static field and starts preparation
 * from it. Later textures are swapped for the saved one on the static textureView, so playback
 * keeps drawing to a single texture. The static surface fields are shared by every caller.
 */
package com.calbetor.video.jmvideoplay;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

public class JMMediaManager implements TextureView.SurfaceTextureListener {

    public static final int HANDLER_PREPARE = 0;
    public static final int HANDLER_RELEASE = 2;
    /**
     * Single shared manager, created on the first instance() call.
     */
    public static JMMediaManager jmMediaManager;
    public static Surface surface;
    public static SurfaceTexture savedSurfaceTexture;
    public static JMTextureView textureView;

    public JMMediaInterface jmMediaInterface;
    public HandlerThread mMediaHandlerThread;
    public MediaHandler mMediaHandler;
    public Handler mainThreadHandler;
    public int positionInList = -1;
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;

    boolean isMute = false;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the first instance() call
     * must happen on a thread that has one.
     */
    public JMMediaManager() {
        mMediaHandlerThread = new HandlerThread(getClass().getName());
        mMediaHandlerThread.start();
        mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper());
        mainThreadHandler = new Handler();
        if (jmMediaInterface == null) {
            jmMediaInterface = new JMMediaSystem();
        }
    }

    public static void start() {
        instance().jmMediaInterface.start();
    }

    public static void pause() {
        instance().jmMediaInterface.pause();
    }

    public static boolean isPlaying() {
        return instance().jmMediaInterface.isPlaying();
    }

    public static long getCurrentPosition() {
        return instance().jmMediaInterface.getCurrentPosition();
    }

    public static long getDuration() {
        return instance().jmMediaInterface.getDuration();
    }

    public static void seekTo(long time) {
        instance().jmMediaInterface.seekTo(time);
    }

    /**
     * Returns null when no data source has been set.
     */
    public static Object getCurrentUrl() {
        if (instance().jmMediaInterface.jmDataSource == null) return null;
        return instance().jmMediaInterface.jmDataSource.getCurrentUrl();
    }

    public static JMDataSource getDataSource() {
        return instance().jmMediaInterface.jmDataSource;
    }

    public static void setDataSource(JMDataSource jmDataSource) {
        instance().jmMediaInterface.jmDataSource = jmDataSource;
    }

    public static JMMediaManager instance() {
        if (jmMediaManager == null) {
            jmMediaManager = new JMMediaManager();
        }
        return jmMediaManager;
    }


    public void setMute(boolean mute) {
        this.isMute = mute;
    }

    /**
     * The reason only tells callers apart. A prepare is always queued behind a release.
     */
    public void prepare(String reason) {
        // The pending release is queued first, so the prepare message always runs after a release
        // on the media thread.
        releaseMediaPlayer();
        Message msg = new Message();
        msg.what = HANDLER_PREPARE;
        mMediaHandler.sendMessage(msg);
    }

    public void releaseMediaPlayer() {
        // Passing null drops every pending prepare or release, so only the newest request
        // survives.
        mMediaHandler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.what = HANDLER_RELEASE;
        mMediaHandler.sendMessage(msg);
    }

    public void reset(){
        instance().jmMediaInterface.reset();
    }

    public class MediaHandler extends Handler {
        public MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_PREPARE:
                    // The video size is reset to 0 before each prepare.
                    currentVideoWidth = 0;
                    currentVideoHeight = 0;
                    jmMediaInterface.prepare();
                    // Without a saved texture, prepare() still runs, but no surface is attached
                    // and prepareAsync is not called.
                    if (savedSurfaceTexture != null) {
                        // The previous Surface is released before a new one wraps the saved
                        // texture.
                        if (surface != null) surface.release();
                        surface = new Surface(savedSurfaceTexture);
                        jmMediaInterface.setSurface(surface);

                        // Any Throwable from prepareAsync is caught and dropped here, so the media
                        // thread keeps handling messages.
                        try {
                            jmMediaInterface.prepareAsync(isMute);
                        } catch (Throwable error) {
                        }

                    }
                    break;
                case HANDLER_RELEASE:
                    jmMediaInterface.release();
                    break;
            }
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Does nothing while JmvdMgr.getCurrentjmvd() returns null.
        if (JmvdMgr.getCurrentjmvd() == null) {
            return;
        }

        // The first texture is kept and used to prepare; a later one is replaced on textureView by
        // the saved texture, which requires textureView to be set by then.
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = surfaceTexture;
            prepare("1");
        } else {
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    /**
     * Returning false tells TextureView not to release the texture, keeping the saved one alive
     * for reuse; true is returned only when nothing is saved.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (savedSurfaceTexture == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
