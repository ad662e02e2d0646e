package com.altavel.adsdk;

class InterstitialAdActivity$BlurRunnable implements Runnable{
	private final InterstitialAdActivity activity;

	InterstitialAdActivity$BlurRunnable(InterstitialAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Blur failures are ignored so this posted task can't throw.
		try {
			activity.setVideoBlurBackground();	
		} catch (Throwable e) {
			
		}
    }
}
