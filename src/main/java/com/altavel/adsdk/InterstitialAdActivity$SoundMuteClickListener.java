package com.altavel.adsdk;

import android.view.View;

class InterstitialAdActivity$SoundMuteClickListener implements View.OnClickListener{
		private final InterstitialAdActivity activity;

		InterstitialAdActivity$SoundMuteClickListener(InterstitialAdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Restores system sound, then hides the checkbox and its background so the toggle
			// can't be used again.
			activity.videoPlayerView.setSysMute();
			activity.tvCheckBoxBg.setVisibility(View.GONE);
			activity.mCheckBox.setVisibility(View.GONE);
		}
	}
