package com.altavel.adsdk;

import android.os.CountDownTimer;

/**
 * 视频计时器,播放进度与计时偏差过大时结束视频
 */
class InterstitialAdActivity$VideoTimer extends CountDownTimer {
	private final InterstitialAdActivity activity;

	InterstitialAdActivity$VideoTimer(InterstitialAdActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);//millisInFuture总时长,countDownInterval时间间隔
		this.activity = activity;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Elapsed whole seconds since the countdown began, e.g. totalCount 30000 with 12500 left
		// gives 17.
		long fateTime=(activity.totalCount-millisUntilFinished)/1000;
		// Ends the video once the player position differs from elapsed time by more than
		// maxDelayT, but only while it is not yet complete.
		if(Math.abs(fateTime-activity.currentVideoP)>activity.maxDelayT && !activity.isComplete){
			try {
				activity.videoPlayerView.stopAd();
				activity.onVideoComplete(null);
			} catch (Exception e) {
			}
		}
	}
}
