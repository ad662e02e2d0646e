package com.altavel.adsdk.video;

import android.widget.VideoView;

/**
 * 定义处理视频播放的接口
 * 
 */
public interface Player {
	/** 添加播放器的监听器 */
	void addCallback(VideoPlayerListener callback);

	/** 得到用来播放视频的VideoView */
	VideoView getVideoView();

	/** 播放广告视频，携带播放路径 */
	void playAd(String path);

	/** 移除播放器监听器 */
	void removeCallback(VideoPlayerListener callback);

	/** 停止播放 */
	void stopAd();
}
