/*
 * Extends VideoView so playback events reach a list of VideoPlayerListener callbacks, each given
 * the Player passed at construction. A PlaybackState field tracks stopped, paused or playing:
 * start() from STOPPED launches a VideoProgressThread that shares the callbacks list, and onStop
 * quits and joins it; completion, error, stopPlayback and detaching all reach onStop. The music
 * stream volume is changed only after setOpenAudioManager(); pause and stop restore the volume
 * read at init, while resume applies defAudio, which setMute sets to 0.
 */
package com.altavel.adsdk.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.widget.VideoView;

import com.calbetor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an extension of the Android VideoView. It allows you to track when the video has
 * cued to a certain time, so a halfway point can be tracked or firstQuartile or whatever.<br/>
 * <br/>
 * 
 * 继承VideoView类，自定义视频播放器
 */
public class TrackingVideoView extends VideoView implements
		OnCompletionListener, OnErrorListener {
		//处理音频的系统服务
		private AudioManager audioManager;
		//处理视频进度更新的线程
		private VideoProgressThread progressThread;
		// the default volume according to the system.   
		//系统的音频数值
		private int sysAudio = 0;
		//音频大小
		private int defAudio = 0;
		/**
		 * False by default, so setAudio leaves the system volume alone until setOpenAudioManager()
		 * is called.
		 */
		private boolean openAudioManager = false;		
		//是否拉伸
		private int stretch = 0;

	/**
	 * Passed to every callback; it is null when the one-argument constructor is used.
	 */
	Player mPlayer;
	
    List<VideoPlayerListener> callbacks = new ArrayList<VideoPlayerListener>(1);

    /**
     * Starts as STOPPED so the first start() creates the progress thread.
     */
    private PlaybackState state = PlaybackState.STOPPED;
    
    enum PlaybackState {
    	STOPPED,
    	PAUSED,
    	PLAYING
    }

	// *****************************
	// Constructors 
	// *****************************
	public TrackingVideoView(Context context) {
		super(context);
		init(null);
	}
	
	public TrackingVideoView(Context context, Player player) {
		super(context);
		init(player);
	}
	
	/**控制宽度拉伸框*/
	public TrackingVideoView(Context context,int stretch,Player player){
		super(context);
		this.stretch = stretch;
		init(player);
	}

	// *****************************
	// Private methods
	// *****************************
	private void init(Player player) {
		// Registered through super because this class's own setOnCompletionListener throws.
		super.setOnCompletionListener(this);
		super.setOnErrorListener(this);
		this.mPlayer = player;
		audioManager=(AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
		// Read only once, so pause, stop and setSysVolume restore the level from when the view was
		// built.
		sysAudio=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		defAudio=sysAudio;
		
		setOnPreparedListener(new OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				//播放时候要调用的回调
				for (VideoPlayerListener callback : callbacks) {
					callback.onVideoPlay(mPlayer);
				}

				// Any Throwable is swallowed so that a failure to install the info listener does
				// not undo the onVideoPlay calls already made.
				try {
					mp.setOnInfoListener(new OnInfoListener(){
	
						@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra) {
	
					        boolean result = false;
							// The background becomes transparent once the first frame renders;
							// returning true marks that event as handled.
							if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
								//设置背景为透明
								TrackingVideoView.this.setBackgroundColor(Color.TRANSPARENT);
								result = true;
							}
	
							return result;
						}});
				} catch (Throwable ex) {
				}
			}
			
		});
	}
	
	private void onStop(MediaPlayer mp) {
		setAudio(sysAudio);
		// The volume is restored before this check, so repeated stops still reset it, but only the
		// first stop after a start ends the thread.
		if(state == PlaybackState.STOPPED) {
			return;
		}

		state = PlaybackState.STOPPED;

		if (progressThread != null) {
			progressThread.quit();
			try {
				// *** This should not be called. It works, but is bad  for UI threads because
				// it can block them.
				progressThread.join();
			} catch (InterruptedException ex) {
				// Wrapped unchecked because callers such as onCompletion cannot declare
				// InterruptedException.
				throw new RuntimeException(ex);
			}

			// Cleared so the next start() from STOPPED makes a fresh thread.
			progressThread = null;
		}
	}
	
	/**设置声音*/
	private void setAudio(int volume){
		if(openAudioManager)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
	}

	// *****************************
	// Public methods
	// *****************************

	public void addCallback(VideoPlayerListener callback) {
		// A listener that is already present is ignored, so each one is called once per event.
		if(callbacks.contains(callback)) {
			return;
		}

		synchronized(callbacks) {
			callbacks.add(callback);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {		
		onStop(mp);
		
		// 恢复系统音量
		setAudio(sysAudio);
		
		// Listeners hear of completion only after onStop has ended the progress thread.
		for (VideoPlayerListener callback : callbacks) {
			callback.onVideoComplete(mPlayer);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {		
		LogUtil.e("what:" + what + "--extra:" + extra);
		
		for (VideoPlayerListener callback : callbacks) {//播放出错时候要调用的回调
			callback.onVideoError(mPlayer);
		}
		onStop(mp);
		// Returning true marks the error as handled, so VideoView neither shows its own error
		// dialog nor calls onCompletion.
		return true;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With stretch 1 the view takes whatever the specs allow; for example, an EXACTLY 1080x600
		// spec gives 1080x600 even for a 16:9 video, while VideoView's own measure keeps the
		// aspect ratio.
		if(stretch == 1) {
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
		}
	}

	@Override
	public void pause() {
		super.pause();
		// PAUSED keeps the progress thread alive, so a later start() only reports a resume.
		state = PlaybackState.PAUSED;
		setAudio(sysAudio);
		for (VideoPlayerListener callback : callbacks) {//暂停时候要调用的回调
			callback.onVideoPause(mPlayer);
		}
	}

	// A pause keeps the progress thread for start(); it ends here, with the screen, if no stop or
	// completion ended it before.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onStop(null);
	}

	public void removeCallback(VideoPlayerListener callback) {
		synchronized(callbacks) {
			callbacks.remove(callback);
		}
	}

	@Override
	public void resume() {
		super.resume();
		// defAudio is 0 after setMute and the init volume after setSysVolume.
		setAudio(defAudio);
		for (VideoPlayerListener callback : callbacks) {//恢复播放是要调用的回调
			callback.onVideoResume(mPlayer);
		}
		
	}
	
	public void setMute(){//开静音
		defAudio=0;
		setAudio(defAudio);
	}
	
	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		// The view must stay its own completion listener for onStop and the callbacks to run.
		throw new UnsupportedOperationException();
	}
	
	public void setOpenAudioManager(){
		openAudioManager = true;
	}
	
	public void setSysVolume(){//关静音
		defAudio=sysAudio;
		setAudio(sysAudio);
	}

	@Override
	public void start() {
		super.start();
		PlaybackState oldState = state;
		state = PlaybackState.PLAYING;

		// For example, start() after pause() takes the PAUSED branch and calls onVideoResume,
		// while start() after stopPlayback() takes STOPPED and starts a new thread.
		switch(oldState) {
		case STOPPED:	
			progressThread = new VideoProgressThread(mPlayer, callbacks);
			progressThread.start();
			break;
		case PAUSED:
			for (VideoPlayerListener callback : callbacks) {//开始播放或停止暂停时，要调用的回调
				callback.onVideoResume(mPlayer);
			}
			break;
		case PLAYING:
			break;
		}
	}
	
	@Override
	public void stopPlayback() {
		
		super.stopPlayback();
		this.onStop(null);
	}
}
