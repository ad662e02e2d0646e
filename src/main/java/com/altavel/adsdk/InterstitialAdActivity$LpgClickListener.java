package com.altavel.adsdk;

import android.view.View;

class InterstitialAdActivity$LpgClickListener implements View.OnClickListener {
		private final InterstitialAdActivity activity;

		InterstitialAdActivity$LpgClickListener(InterstitialAdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// The view's screen position is used as both the down and up point, so the click shows
			// no movement.
			activity.dx=activity.ux=location[0];
			activity.dy=activity.uy=location[1];
			// Marks the click as coming from the box before getLpg runs.
			activity.boxClick.set(true);
			activity.getLpg();
		}
	}
