package com.altavel.adsdk;

import android.view.View;

class InterstitialAdActivity$FinishClickListener implements View.OnClickListener {
		private final InterstitialAdActivity activity;

		InterstitialAdActivity$FinishClickListener(InterstitialAdActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
				// Finishes without stopping the content, unlike the close button listener.
				activity.finishActivity();
		}
	}
