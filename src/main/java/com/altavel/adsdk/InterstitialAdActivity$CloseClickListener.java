package com.altavel.adsdk;

import android.view.View;

class InterstitialAdActivity$CloseClickListener implements View.OnClickListener {
		private final InterstitialAdActivity activity;

		InterstitialAdActivity$CloseClickListener(InterstitialAdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Stops the content first, when a wrapper exists, before finishing.
			if(activity.adActivityContentWrapper!=null){
				activity.adActivityContentWrapper.stopContent();
			}
			activity.finishActivity();
		}
	}
