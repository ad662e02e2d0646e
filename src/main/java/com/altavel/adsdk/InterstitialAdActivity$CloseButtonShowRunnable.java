package com.altavel.adsdk;

import android.view.View;

class InterstitialAdActivity$CloseButtonShowRunnable implements Runnable{
		private final InterstitialAdActivity activity;

		InterstitialAdActivity$CloseButtonShowRunnable(InterstitialAdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Only makes the button visible, so it must already be in a layout.
			activity.closeButton.setVisibility(View.VISIBLE);
		}
	}
