/*
 * Receives playback events from TrackingVideoView, each carrying its Player; onVideoResume comes
 * from both resume() and start() after a pause.
 */
package com.altavel.adsdk.video;

public interface VideoPlayerListener {
	void onVideoClick(Player player);

	void onVideoComplete(Player player);

	void onVideoError(Player player);

	void onVideoPause(Player player);

	void onVideoPlay(Player player);

	void onVideoProgress(Player player, int current, int total);
	/** 视频恢复时候要调用 */
	void onVideoResume(Player player);
	
	/** 音量改变 */
	void onVideoVolumeChanged(Player player, int num);
}
