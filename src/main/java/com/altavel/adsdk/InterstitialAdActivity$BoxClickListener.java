package com.altavel.adsdk;

import android.view.View;

class InterstitialAdActivity$BoxClickListener implements View.OnClickListener{
		private final InterstitialAdActivity activity;

		InterstitialAdActivity$BoxClickListener(InterstitialAdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
			    // The down and up coordinates are both set to the view's top-left corner on
			    // screen.
			    activity.dx=activity.ux=location[0];
			    activity.dy=activity.uy=location[1];
				// This is set here because the touch listener clears the flag on every touch event
				// before the click arrives.
				activity.boxClick.set(true);
				activity.getLpg();	
		}
	}
